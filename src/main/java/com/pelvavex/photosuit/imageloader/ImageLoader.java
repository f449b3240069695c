package com.pelvavex.photosuit.imageloader;

/**
 * The app's one image loader: Universal Image Loader's, set up with this package's configuration.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first configuration takes effect; later calls are logged and ignored.
     */
    public void init(ImageLoaderConfiguration configuration) {
        init(configuration.configuration);
    }
}
