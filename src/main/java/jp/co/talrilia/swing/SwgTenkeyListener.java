/*
 * Receives the label text of each key pressed on the keypad panel.
 */
package jp.co.talrilia.swing;

import java.util.EventListener;

public interface SwgTenkeyListener extends EventListener {

    public void pressed(String str);


}
