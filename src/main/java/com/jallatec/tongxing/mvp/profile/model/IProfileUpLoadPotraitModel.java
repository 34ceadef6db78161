/*
 * Contract for uploading a portrait file under a given name, reporting through a listener.
 */
package com.jallatec.tongxing.mvp.profile.model;

import java.io.File;

public interface IProfileUpLoadPotraitModel {
    void uploadPortrait(String fileName, File portrait, ProfileUpLoadPotraitModelImpl.OnUploadPortraitListener listener);
}
