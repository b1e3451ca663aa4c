/*
 * Profile screen inside HomeActivity. It fills name and nickname from the stored preferences, lets
 * the user pick a gallery image, and sends either a profile update or a password change through
 * UpdateProfileManager. The picked file path is kept in photoPath and goes out with the next
 * profile update. Both requests report success with id 8, and newPassword tells them apart, so
 * only a password change replaces the stored password.
 */
package com.bravivik.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravivik.R;
import com.bravivik.activity.HomeActivity;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.manager.UpdateProfileManager;
import com.bravivik.utils.Utils;

/**
 * Shows the profile that UserInfoApi stored in preferences; updates it, with a picked picture, and
 * changes the password
 */
public class MyProfile extends Fragment implements View.OnClickListener, ResponseListener {
    /**
     * Matched in onActivityResult to recognise the result of the gallery pick.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    private EditText et_name, et_nickname, et_old_password, et_new_password, et_confirm_password;
    /**
     * Starts empty and keeps the last picked path, so later profile updates send the same photo
     * again.
     */
    private String photoPath = "";
    /**
     * Set while a password change is sent, so its success can replace the remembered password
     */
    private String newPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.my_profile));
        ((HomeActivity) getActivity()).setBackButtonVisibility(true);
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_nickname = (EditText) view.findViewById(R.id.et_nickname);
        et_old_password = (EditText) view.findViewById(R.id.et_old_password);
        et_new_password = (EditText) view.findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) view.findViewById(R.id.et_confirm_password);
        // A missing "name" or "nickname" key defaults to empty, which leaves the field blank.
        et_name.setText(DataHolder.getInstance().getPreferences(getActivity()).getString("name", ""));
        et_nickname.setText(DataHolder.getInstance().getPreferences(getActivity()).getString("nickname", ""));
        view.findViewById(R.id.btn_choose_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_update_profile).setOnClickListener(this);
        view.findViewById(R.id.btn_change_password).setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_my_profile).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(true);
        menu.findItem(R.id.action_old_bets).setVisible(true);
        menu.findItem(R.id.action_about_us).setVisible(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_photo:
                // Opens the gallery; the choice comes back to onActivityResult under
                // REQUEST_CODE_PICK_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_CODE_PICK_IMAGE);
                break;

            case R.id.btn_update_profile:
                // Cleared so that the success of this update cannot store a password left over
                // from an earlier change-password tap.
                newPassword = null;
                // The four-argument form sends name, nickname, an empty third value and the photo
                // path.
                new UpdateProfileManager(getActivity(), this).createApiRequest(et_name.getText().toString().trim(),
                        et_nickname.getText().toString().trim(), "", photoPath);
                break;

            case R.id.btn_change_password:
                // Set before sending so onSuccess can store it. The three-argument overload
                // carries old password, new password and confirmation, and the new value is saved
                // locally only if the server reports success.
                newPassword = et_new_password.getText().toString().trim();
                new UpdateProfileManager(getActivity(), this).createApiRequest(et_old_password.getText().toString().trim(),
                        newPassword, et_confirm_password.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result leaves photoPath unchanged.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // the picked image's file path, which UpdateProfileApi uploads
            Cursor cursor = getActivity().getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // The query can return null or an empty cursor, and in both cases the previous path
            // stays. The cursor is closed whether or not it had a row.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    photoPath = cursor.getString(0);
                }
                cursor.close();
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        Utils.showToast(getActivity(), errorMsg);
    }

    @Override
    public void onSuccess(int apiId) {
        // Both request kinds succeed with id 8; other ids are ignored.
        if (apiId == 8) {
            Utils.showToast(getActivity(), getString(R.string.profile_updated));
            if (newPassword != null) {
                // Uses apply, which saves the value in memory at once and writes it to disk later.
                DataHolder.getInstance().getPreferences(getActivity()).edit().putString("password", newPassword).apply();
            }
        }
    }
}
