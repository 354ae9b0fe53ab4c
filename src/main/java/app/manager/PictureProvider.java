package app.manager;

import b.i.a.a.t0.a_2;
import b.i.a.a.t0.b_2;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Supplies the shared ImageLoader. The listener from b() ignores both results and cancels.
 */
public class PictureProvider implements b_2 {
    @Override
    public a_2 a() {
        return ImageLoader.getInstance();
    }

    @Override
    public b.i.a.a.x0.j<LocalMedia> b() {
        return new b.i.a.a.x0.j<LocalMedia>() {
            @Override
            public void a(List<LocalMedia> result) {

            }

            @Override
            public void onCancel() {

            }
        };
    }
}
