/*
 * Lets the page record audio through AudioRecoderDialog and play audio by URL through the shared
 * Player. execute keeps the latest callback. startVoice reports the recording's URL when the
 * dialog hands it back, while playVoice answers at once.
 */
package com.eldero.android.platform.thirdgit.jssdk.voice;

import com.eldero.android.platform.thirdgit.audioRecoder.AudioRecoderDialog;
import com.eldero.android.platform.thirdgit.audioRecoder.Player;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class VoicePlugin extends CordovaPlugin{

    public CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // endsWith lets any suffix of an action name match. Every action returns true, even if no
        // branch ran.
        if("startVoice".endsWith(action)){
            this.startVoice();
        }else if("playVoice".endsWith(action)){
            this.playVoice(args.getString(0));
        }
        return true;
    }

    /**
     * 开始录音
     */
    private void startVoice() {
        // Copying the callback into a final local keeps the dialog's answer on this call's
        // callback, even if a later execute replaces the field before recording ends.
        final CallbackContext callbackContext = this.callbackContext;
        AudioRecoderDialog audioRecoderDialog = new AudioRecoderDialog(cordova.getActivity(), new AudioRecoderDialog.RecorderCallback() {
            @Override
            public void getAudioUrl(String audioUrl) {
                callbackContext.success(audioUrl);
            }
        });
        audioRecoderDialog.show();
    }

    /**
     * 调用播放器进行播放
     */
    private void playVoice(String audioUrl) {
        // A null or empty URL plays nothing but still reports success, with a null message.
        if (audioUrl == null || "".equals(audioUrl)) {
            callbackContext.success((String) null);
        } else {
            // Success is reported once playback is started.
            Player.getInstance().playUrl(audioUrl);
            callbackContext.success(audioUrl);
        }
    }
}
