package player

import android.view.TextureView
import com.yandex.mobile.ads.impl.VideoAdPlayer
import com.yandex.mobile.ads.impl.VideoProgressListener

/**
 * Stand-in for a video player (none is rebuilt): it decodes nothing; playing a prepared video of
 * the given length reports its progress from the start, so what listens to the player runs.
 */
class PlainVideoAdPlayer(private val durationMillis: Long) : VideoAdPlayer<String> {
    override var volume = 1f
    var textureView: TextureView? = null
        private set
    var videoUri: String? = null
        private set
    private var listener: VideoProgressListener? = null

    override fun setTextureView(textureView: TextureView?) {
        this.textureView = textureView
    }

    override fun setProgressListener(listener: VideoProgressListener?) {
        this.listener = listener
    }

    override fun prepare(videoUri: String) {
        this.videoUri = videoUri
    }

    override fun play() {
        if (videoUri != null) listener?.onVideoProgress(0, durationMillis)
    }
}
