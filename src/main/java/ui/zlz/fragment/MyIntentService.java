package ui.zlz.fragment;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Message;

import java.util.HashMap;

/**
 * Makes the thumbnail of one video per start (extras "image": the video URL, "index": its row)
 * and reports it to the registered UpdateUI as a Message (what = row, obj = the Bitmap).
 */
public class MyIntentService extends IntentService {
    private static UpdateUI updateUI;

    public interface UpdateUI {
        void updateUI(Message message);
    }

    public MyIntentService() {
        super("MyIntentService");
    }

    public static void setUpdateUI(UpdateUI ui) {
        updateUI = ui;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(intent.getStringExtra("image"), new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message message = Message.obtain();
        message.what = intent.getIntExtra("index", 0);
        message.obj = bitmap;
        if (updateUI != null) {
            updateUI.updateUI(message);
        }
    }
}
