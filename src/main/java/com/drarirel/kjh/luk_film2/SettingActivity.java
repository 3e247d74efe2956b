package com.drarirel.kjh.luk_film2;

import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen, opened from the album screen; it holds no setting yet.
 */
public class SettingActivity extends AppCompatActivity {
}
