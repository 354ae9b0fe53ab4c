/*
 * Lets the user pick one image from the gallery or camera, shows it as a preview, and prepares an
 * upload key and a local file path for a feedback submission. initViews sends clicks on the back,
 * add, cancel and submit views to onClick. The add icon opens the picker through pickImage. The
 * picker callback hides the add icon, shows the preview, and stores uploadKey and localPath in
 * fields. Cancel swaps the preview back for the add icon through showAddIcon.
 */
package com.lt.app.views.activity;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.manager.ImageLoader;
import app.manager.UserManager;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.res.UserInfo;
import com.luck.picture.lib.entity.LocalMedia;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    public ImageView addIcon;
    public  ImageView previewImage;
    public  FrameLayout previewContainer;

    /**
     * uploadKey and localPath are set only in the picker callback and stay null until an image has
     * been picked.
     */
    public String uploadKey;
    public String localPath;
    @Override
    public void initViews() {
        addIcon = findViewById(R.id.add);
        previewImage = findViewById(R.id.image);
        previewContainer = findViewById(R.id.preview_container);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        addIcon.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Reverses the visibility swap made in the picker callback; it does not clear uploadKey or
     * localPath.
     */
    public final void showAddIcon()
    {
        previewContainer.setVisibility(View.GONE);
        addIcon.setVisibility(View.VISIBLE);
    }

    public final void pickImage()
    {
        // let the user pick an image and show it as a preview
        PictureSelectionModel model = PictureSelector.create(this).openGallery(PictureMimeType.ofImage());
        model.imageEngine(ImageLoader.getInstance());
        model.maxSelectNum(1);
        model.isCamera(true);
        model.isCompress(true);
        model.isGif(false);
        model.minimumCompressSize(500);
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // A null result leaves the icon, the preview and both fields as they were.
                if(result==null) return;

                addIcon.setVisibility(View.GONE);
                previewContainer.setVisibility(View.VISIBLE);

                LocalMedia media = result.get(0);
                // Content URIs that were neither cropped nor compressed are parsed into a Uri,
                // since they are not file paths; every other path is passed to Glide as a plain
                // string.
                Glide.with(previewImage)
                        .load(PictureMimeType.isContent(media.getPath()) && !media.isCut() && !media.isCompressed() ? Uri.parse(media.getPath()) : media.getPath())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(previewImage);

                // Formats the current local date as year-month-day, so the keys of all picks made
                // on the same day share one date folder.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String date = format.format(new Date());

                UserInfo user = UserManager.getInstance().getUser();

                // key of the form feedback/<user id>/<date>/<random>.jpg
                uploadKey = "feedback/"+user.id+"/"+date+"/"+ UUID.randomUUID().toString()+".jpg";
                // The compressed file path is kept for upload, while the preview above loaded
                // media.getPath().
                localPath = media.getCompressPath();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {  case R.id.back:
                onBackPressed();
                break;
            case R.id.add:
                pickImage();
                break;
            case R.id.cancel:
                showAddIcon();
                break;
        }

    }
}
