// Stand-in for the LocalizationActivity library, which no registry serves: ParentActivity's base.
// The app calls none of its members, so it is a plain AppCompatActivity.
package com.akexorcist.localizationactivity;

import android.support.v7.app.AppCompatActivity;

public class LocalizationActivity extends AppCompatActivity {
}
