/*
 * Application-wide setup and shared helpers. onCreate starts notification handling, stores a user
 * agent made from the system http.agent plus the app's version, sets up the image loader and
 * creates one reusable Toast. The class also holds one shared AdMob smart banner in mAdView.
 * loadAdd creates it, and getAdView hands it to activities, detaching it from its previous parent.
 * pauseAdd and resumeAdd act only after a successful load, and addDestory tears it down.
 * isAdloaded is the flag these methods share. The remaining helpers ask the media scanner to index
 * a file, and one of them removes the file's media-store entry again.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelvavex.photosuit.imageloader.DisplayImageOptions;
import com.pelvavex.photosuit.imageloader.ImageLoader;
import com.pelvavex.photosuit.imageloader.ImageLoaderConfiguration;
import com.pelvavex.photosuit.utils.AdDefaults;
import com.pelvavex.photosuit.utils.AdPrefKeys;
import com.pelvavex.photosuit.utils.AppLogger;
import com.pelvavex.photosuit.utils.Utils;

import java.io.File;

public class MyApplication extends Application {

    /**
     * getClass() gives the runtime class, so this is "MyApplication" unless a subclass is used.
     */
    private String TAG = MyApplication.this.getClass().getSimpleName();
    /**
     * A single Toast is reused, so new text replaces the message on screen instead of queueing
     * another one.
     */
    Toast toast;
    public AdView mAdView;
    /**
     * Set true only by the banner's onAdLoaded; reset to false by loadAdd, by a failed load and by
     * addDestory.
     */
    public boolean isAdloaded = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.handleNotificationService(true,getApplicationContext());
        try {
            // The version is appended straight after http.agent with no space. For example,
            // versionCode 12 and versionName "1.2" give "(12;1.2)".
            String agent = "(" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode + ";"
                    + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName + ")";
            String HTTP_USER_AGENT = System.getProperty("http.agent") + agent;
            Utils.putStringPreference(getApplicationContext(), "User_Agent", HTTP_USER_AGENT);
            AppLogger.log("onCreate", "http.agent:" + Utils.getStringPreference(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, no User_Agent is stored, but the image loader and
            // toast are still set up below.
            AppLogger.logException(e);
        }
        initImageLoader();
        toast = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext loads the secondary dex files before onCreate
        // or any other code runs.
        MultiDex.install(this); // Enable Multi Dex

    }

    /**
     * Runs on the given activity's UI thread, so it may be called from any thread; duration should
     * be a Toast.LENGTH_* value.
     */
    public void showToast(final Activity activity, final String str, final int duration) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The toast is normally created in onCreate; it is rebuilt here only if it is
                    // missing.
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
                    }
                    toast.setText(str);
                    toast.setDuration(duration);
                    toast.show();
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    public void showToast(final Activity activity, final String str) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
                    }
                    toast.setText(str);
                    // Text longer than 40 characters gets LENGTH_LONG. For example, 41 characters
                    // stay on screen long, while exactly 40 stay short.
                    toast.setDuration(str.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    public void initImageLoader() {
        try {
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            AppLogger.log(TAG, "cacheDir:" + cacheDir.getAbsolutePath());
            // ARGB_8888 images scaled exactly, cached in memory and on disk under cacheDir
            DisplayImageOptions options = new DisplayImageOptions.Builder().b(true).d(true).c(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).a(3).a().a(new com.pelvavex.photosuit.bn.c()).a(new com.pelvavex.photosuit.bj.b(cacheDir)).defaultDisplayImageOptions(options).build();
            ImageLoader.getInstance().init(config);
        } catch (Exception exception) {
            // If setup throws, the loader is left uninitialized and the error is only logged.
            AppLogger.logException(exception);
        }
    }

    /**
     * Asks the media scanner to index the file, then removes what it indexed. When the scan
     * returns a URI, on API 19 and up the media-store row at that URI is deleted and MEDIA_MOUNTED
     * is broadcast for that URI. Below 19, MEDIA_MOUNTED is broadcast for the external storage
     * root instead.
     */
    public void refreshdeleteGallery(final File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String str, Uri uri) {
                    AppLogger.log(TAG, "Gallery Refreshed Successfully");
                    try {
                        if (str != null) {
                            AppLogger.log(TAG, "Gallery Refreshed path:" + str);
                        }
                        // The scanner passes a null URI when the file was not added to the media
                        // database; in that case nothing is deleted or broadcast.
                        if (uri != null) {
                            AppLogger.log(TAG, "Gallery Refreshed uri:" + uri);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                getApplicationContext().getContentResolver().delete(uri, null, null);
                                getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
                            } else {
                                Intent intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                                sendBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Only indexes the file so it shows up in the gallery; the completion callback just logs the
     * path and URI.
     */
    public void refreshGallery(final File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String str, Uri uri) {
                    AppLogger.log(TAG, "Gallery Refreshed Successfully");
                    try {
                        if (uri != null) {
                            AppLogger.log(TAG, "Gallery Refreshed uri:" + uri);
                        }
                        if (str != null) {
                            AppLogger.log(TAG, "Gallery Refreshed path:" + str);
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Returns false only when the Play services package lookup throws NameNotFoundException.
     */
    private boolean checkPlayServices() {
        boolean is_app_installed = true;
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo("com.google.android.gms", PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            is_app_installed = false;
        }
        AppLogger.log("checkPlayServices", "app_installed:" + is_app_installed);
        return is_app_installed;
    }

    public boolean isAdNotNull() {
        return (mAdView != null);
    }

    /**
     * Reports true when the banner has loaded, or when it exists and AdView.isLoading() is still
     * true; otherwise it reports false.
     */
    public boolean isAdloading() {
        boolean flag = (mAdView != null && isAdloaded);
        if (flag) {
            AppLogger.log(TAG, "isAdloading:true");
        } else if(mAdView != null && mAdView.isLoading()) {
            AppLogger.log(TAG, "isAdloading:true");
            return true;
        } else {
            AppLogger.log(TAG, "isAdloading:false");
            flag = false;
        }
        return flag;
    }

    public boolean isAdloaded() {
        return isAdloaded;
    }

    public void resumeAdd() {
        // Pausing and resuming act only after a successful load, so a banner that is still loading
        // or has failed is left alone.
        if (mAdView != null && isAdloaded) {
            mAdView.resume();
        }
    }

    public void pauseAdd() {
        if (mAdView != null && isAdloaded) {
            mAdView.pause();
        }
    }

    /**
     * Builds a new smart banner and starts its load. isAdloaded stays false until onAdLoaded
     * fires.
     */
    public void loadAdd(Context activity) {
        try {
            isAdloaded = false;
            // Any earlier mAdView is overwritten here without being detached or destroyed.
            mAdView = new AdView(activity);
            mAdView.setAdUnitId(Utils.getStringPreference(activity, AdPrefKeys.AD_UNIT_KEY, AdDefaults.DEFAULT_AD_UNIT_ID));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdDefaults.TEST_DEVICE_1).addTestDevice(AdDefaults.TEST_DEVICE_2).addTestDevice(AdDefaults.TEST_DEVICE_3).build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                // The failed view is destroyed but mAdView is left set, so getAdView keeps
                // returning this instance. The "reload_ad_view" preference is the only record of
                // the failure written here.
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        isAdloaded = false;
                        try {
                            if (mAdView != null) {
                                mAdView.destroy();
                            }
                            Utils.putBooleanPreference(activity, "reload_ad_view", true);
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    isAdloaded = true;
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * A View can have only one parent, so the shared banner is removed from its previous layout
     * before the caller adds it elsewhere.
     */
    public AdView getAdView(Context activity) {
        if (mAdView != null) {
            AppLogger.log(TAG, "getAdView:!null");
            try {
                if (mAdView.getParent() != null) {
                    ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                }
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }
            return mAdView;
        }
        AppLogger.log(TAG, "getAdView:null");
        // With no banner yet, a new one is created and returned while its load is still running.
        loadAdd(activity);//refresh AdView
        return mAdView;
    }

    /**
     * Detaches and destroys the banner, then clears both fields. When mAdView is already null it
     * only resets them.
     */
    public void addDestory(Context activity) {
        try {
            AppLogger.log(TAG, "call:addDestory");
            if (mAdView != null) {
                try {
                    if (mAdView.getParent() != null) {
                        ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                    }
                } catch (Exception ex) {
                    AppLogger.logException(ex);
                }
                mAdView.destroy();
            }
            mAdView = null;
            isAdloaded = false;
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }
}
