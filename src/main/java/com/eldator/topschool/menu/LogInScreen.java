/*
 * Lets a user in by id alone. onCreate prefills the id field from the configuration record
 * LAST_USER_ID. The button's listener trims the typed id, stores it under that same property
 * through ConfigHelper, starts Main with it as the USER_ID extra and finishes itself. There is no
 * password or server check, and the stored record is the only state kept between launches, so the
 * next launch shows the last id entered.
 */
package com.eldator.topschool.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.eldator.topschool.Main;
import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;

/**
 * Launcher. A plain sign-in stand-in: no server and no password, the user id typed (or the last
 * one stored) is saved and Main is opened with it as USER_ID.
 */
public class LogInScreen extends AppCompatActivity {

    public static final String LAST_USER_ID = "LAST_USER_ID";

    EditText userIdText;
    Button logInButton;
    ConfigHelper configHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        configHelper = new ConfigHelper(this);
        userIdText = (EditText) findViewById(R.id.login_user_id);
        logInButton = (Button) findViewById(R.id.login_button);
        userIdText.setText(configHelper.fetchRecordsByProprty(LAST_USER_ID));

        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming here gives the stored record and the extra the same id, e.g. " 101 "
                // becomes "101" in both; an empty field is saved and passed on as an empty id.
                String userId = userIdText.getText().toString().trim();
                ConfigBean bean = new ConfigBean();
                bean.setProperty(LAST_USER_ID);
                bean.setValue(userId);
                bean.setPropertyType(LAST_USER_ID);
                configHelper.addConfiguration(bean);

                Intent intent = new Intent(LogInScreen.this, Main.class);
                intent.putExtra("USER_ID", userId);
                startActivity(intent);
                // finish removes the login screen from the back stack, so Back from Main does not
                // come back here.
                finish();
            }
        });
    }
}
