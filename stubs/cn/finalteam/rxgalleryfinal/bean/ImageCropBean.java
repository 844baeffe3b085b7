// Stand-in for RxGalleryFinal's cn.finalteam.rxgalleryfinal.bean.ImageCropBean (not served by any
// registry): a picked media file, of which the app reads only the original file path.
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean {
    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }
}
