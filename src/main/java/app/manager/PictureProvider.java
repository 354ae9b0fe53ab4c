package app.manager;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * Supplies the shared ImageLoader. The listener from getResultCallbackListener() ignores both results and cancels.
 */
public class PictureProvider implements PictureSelectorEngine {
    @Override
    public ImageEngine createEngine() {
        return ImageLoader.getInstance();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {

            }

            @Override
            public void onCancel() {

            }
        };
    }
}
