// Stand-in for the EZPhotoPicker library's EZPhotoPickConfig: the fields the app sets, carried to
// EZPhotoPickActivity in its Intent. exportingSize (longest side, 0 = as picked) and storageDir
// (folder under the app's files dir) are applied; the app reads no thumbnail, so
// needToExportThumbnail/exportingThumbSize write none.
package siclo.com.ezphotopicker.api.models;

import java.io.Serializable;

public class EZPhotoPickConfig implements Serializable {
    public PhotoSource photoSource = PhotoSource.GALLERY;
    public String storageDir = "";
    public int exportingSize;
    public boolean isAllowMultipleSelect;
    public boolean needToExportThumbnail;
    public int exportingThumbSize;
    public boolean needToAddToGallery;
}
