/*
 * When run, opens the resource at the given path as a WAV player and starts it. playerUpdate
 * closes that player at end of media, so each instance plays once and frees its player.
 */
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays a WAV resource once and releases the player when it ends.
 */
public final class SoundPlayer implements Runnable, PlayerListener {
    private final String path;

    public SoundPlayer(String path) {
        this.path = path;
    }

    public void run() {
        try {
            InputStream in = getClass().getResourceAsStream(path);
            Player player = Manager.createPlayer(in, "audio/x-wav");
            // The listener is added before start so the end-of-media event reaches playerUpdate.
            player.addPlayerListener(this);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playerUpdate(Player player, String event, Object data) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            player.close();
        }
    }
}
