/*
 * Shows avatar images through xUtils with one shared set of options.
 */
package lds.cn.chatcore.manager;

import android.widget.ImageView;

import lds.cn.chatcore.R;
import lds.cn.chatcore.constants.Constants;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片显示(xUtils图片加载)
 */
public class ImageLoaderManager {
    protected static ImageLoaderManager instance;

    /**
     * Circular crop; the same default drawable shows while loading and when loading fails.
     */
    private final ImageOptions avatarOptions = new ImageOptions.Builder()
            .setCircular(true)
            .setLoadingDrawableId(R.drawable.default_bg_circle_orange)
            .setFailureDrawableId(R.drawable.default_bg_circle_orange)
            .build();

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    /**
     * 显示头像；没有文件编号时显示默认图
     */
    public void displayAvatar(String storageId, ImageView imageView) {
        // A null or empty id shows the default drawable directly, with no request.
        if (storageId == null || storageId.isEmpty()) {
            imageView.setImageResource(R.drawable.default_bg_circle_orange);
        } else {
            // The id becomes a download address from the configured core URLs, and xUtils loads
            // that address into the view.
            x.image().bind(imageView, Constants.getCoreUrls().getDownloadUrl(storageId), avatarOptions);
        }
    }
}
