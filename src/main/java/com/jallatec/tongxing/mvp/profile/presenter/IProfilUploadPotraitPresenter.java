/*
 * Contract for starting a portrait upload with a given File.
 */
package com.jallatec.tongxing.mvp.profile.presenter;

import java.io.File;

public interface IProfilUploadPotraitPresenter {
    void upload(File file);
}
