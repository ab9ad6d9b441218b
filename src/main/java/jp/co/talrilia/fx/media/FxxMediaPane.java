/*
 * Plays a media URI inside a border pane. Each setUri call builds a new Media and MediaPlayer,
 * disposes any previous player, wraps the new player in a fresh FxxMediaControl2 set as the
 * center, and starts playback at half volume.
 */
package jp.co.talrilia.fx.media;

import java.net.URI;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;

public class FxxMediaPane extends FxBorderPane {

    private FxxMediaControl2 mediaController;
    private Media media;
    private MediaPlayer mediaPlayer;
    
    public FxxMediaPane() throws Exception {
        super();
    }

    public void setUri(URI uri) throws Exception {
        BsLogUtil.debug("setUrl:uri="+uri);
        
        media = new Media(uri.toString());
        // The old player is released before its field is overwritten. On the first call the field
        // is still null, so nothing is disposed.
        if (mediaPlayer != null) {
            mediaPlayer.dispose();
        }
        mediaPlayer = new MediaPlayer(media);
        mediaPlayer.setVolume( 0.5 );
        
        mediaController = new FxxMediaControl2();
        mediaController.setMediaPlayer(mediaPlayer);
        
        this.setCenter(mediaController);
        
        mediaPlayer.play();

    }

}
