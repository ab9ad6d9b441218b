/*
 * Numeric keypad panel with buttons 0 to 9 and "-", laid out as square buttons in a 3 by 4 grid
 * that is recomputed on resize and show. A press forwards the button's label text to every
 * registered SwgTenkeyListener in registration order.
 */
package jp.co.talrilia.swing;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JButton;

public class SwgTenKeyPanel extends SwgPanel {
    private static final long serialVersionUID = -4392180407511751720L;
    protected ArrayList buttonList = new ArrayList();

    protected ArrayList listenerList = new ArrayList();

    public SwgTenKeyPanel() {
        super();

        for (int i = 0; i < 10; i++) {
            JButton button = new JButton(Integer.toString(i));
            button.addActionListener(actionListener);
            buttonList.add(button);
        }
        {
            JButton button = new JButton("-");
            button.addActionListener(actionListener);

            // Inserting "-" at index 1 gives the order 0, -, 1 to 9, which resized relies on to
            // put 0 and - on the bottom row.
            buttonList.add(1, button);
        }

    }
    public void setFont(Font font) {
        super.setFont(font);

        // Field initializers run after the superclass constructor, so buttonList can still be null
        // if setFont is called during construction.
        if (buttonList != null) {
            for (int i=0; i<buttonList.size(); i++) {
                JButton button = (JButton)buttonList.get(i);
                button.setFont(font);
            }
        }
    }

    public void componentResized(ComponentEvent ev) {
        super.componentResized(ev);
        resized();
    }
    public void componentShown(ComponentEvent ev) {
        super.componentResized(ev);
        resized();
    }

    /**
     * Finds the source button by identity and passes its label to pressed.
     */
    public void actionPerformed2(ActionEvent ev) {
        for (int i=0; i<buttonList.size(); i++) {
            JButton button = (JButton)buttonList.get(i);

            if (ev.getSource() == button) {
                pressed(button.getText());

            }
        }
    }


    public void addTenkeyListener(SwgTenkeyListener listener) {
        listenerList.add(listener);
    }
    public void pressed(String str) {

        for (int i=0; i< listenerList.size(); i++) {
            SwgTenkeyListener listener = (SwgTenkeyListener)listenerList.get(i);
            listener.pressed(str);
        }
    }
    public void resized() {
        int columnCount = 3;
        int rowCount = 4;

        int diff = 10;

        // Button side is the smaller of the width fit and the height fit with 10-pixel gaps: a 400
        // by 300 panel gives min(120, 62) = 62.
        int buttonSize = Math.min((getWidth() - diff * (columnCount+1)) / columnCount, (getHeight() - diff * (rowCount + 1)) / rowCount);
        int seq = -1;
        for (int i=0; i<rowCount; i++) {
            // Rows are placed from the bottom up, so row 0 is the lowest.
            int c1y = getHeight() - buttonSize * (i + 1) - diff * (i + 1);
            for (int j=0; j<columnCount; j++) {
                int c1x = buttonSize * j + diff * (j+1);
                // 最下段の右端は空けておく
                if ((i*columnCount + j) != 2) {
                    // seq walks buttonList in order, so from the bottom the rows read 0 and -,
                    // then 1 to 3, 4 to 6 and 7 to 9.
                    seq++;
                    JButton button = (JButton)buttonList.get(seq);
                    SwgUtil.setLocation(this, button, c1x, c1y, buttonSize, buttonSize);
                }
            }
        }
        repaint();
    }
}
