/*
 * Sign-up screen that reads user name, email, password and confirmation and, when the button is
 * tapped, sends all four trimmed values to SignUpManger. The activity serves as both context and
 * ResponseListener. An error message from the manager shows as a toast, and success with id 9
 * closes the screen.
 */
package com.bravivik.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.bravivik.R;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.manager.SignUpManger;
import com.bravivik.utils.Utils;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private EditText et_user_name, et_email, et_password, et_confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        setTitle(getString(R.string.sign_up));
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A new manager is created on each tap, and nothing is checked here. The arguments go in
        // the order email, user name, password, confirmation, which is not the order of the fields
        // on screen.
        new SignUpManger(this, this).createApiRequest(et_email.getText().toString().trim(),
                et_user_name.getText().toString().trim(), et_password.getText().toString().trim(),
                et_confirm_password.getText().toString().trim());
    }

    @Override
    public void onError(String message) {
        Utils.showToast(this, message);
    }

    /**
     * 9: the user is created, back to the sign in screen
     */
    @Override
    public void onSuccess(int id) {
        // Any other id leaves the screen open.
        if (id == 9) {
            finish();
        }
    }
}
