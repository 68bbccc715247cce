package com.renrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.renrorix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsSignInAndEmptyFieldsAreRefused() {
        Activity main = App.launch();
        assertTrue(main instanceof MainActivity);
        assertEquals("", ((EditText) main.findViewById(R.id.emailField)).getText().toString());
        ((Button) main.findViewById(R.id.signInButton)).performClick();
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());
    }
}
