/*
 * Uploads a portrait file through the portrait model, using the file name supplied by the profile
 * view, and sends the model's result back to that view. The model is built from the view's getTag
 * context. upload passes this presenter as the listener, so onUploadSuccess hands the returned
 * portrait name to uploadSuccess.
 */
package com.jallatec.tongxing.mvp.profile.presenter;

import com.jallatec.tongxing.mvp.profile.model.IProfileUpLoadPotraitModel;
import com.jallatec.tongxing.mvp.profile.model.ProfileUpLoadPotraitModelImpl;
import com.jallatec.tongxing.mvp.profile.view.IProfileView;

import java.io.File;

public class ProfileUploadPotraitPresenterImpl implements IProfilUploadPotraitPresenter,ProfileUpLoadPotraitModelImpl.OnUploadPortraitListener {
    private IProfileView mProfileView;
    private IProfileUpLoadPotraitModel mProfileModel;

    public ProfileUploadPotraitPresenterImpl(IProfileView profileView) {
        mProfileView = profileView;
        mProfileModel = new ProfileUpLoadPotraitModelImpl(profileView.getTag());
    }

    @Override
    public void upload(File file) {
        String fileName = mProfileView.getFileName();
        // A null file name ends the upload with no message to the view; an empty name still goes
        // to the model.
        if (fileName == null) {
            return;
        }
        mProfileModel.uploadPortrait(fileName, file, this);
    }

    @Override
    public void onUploadSuccess(String potraitName) {
        mProfileView.uploadSuccess(potraitName);
    }

    @Override
    public void onUploadFailure(String err, boolean needLogin) {
        // A true needLogin sends the user to log in again instead of showing err.
        if (needLogin) {
            mProfileView.relogin();
        } else {
            mProfileView.showErroInfo(err);
        }
    }
}
