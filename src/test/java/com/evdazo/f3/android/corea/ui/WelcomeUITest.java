package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUITest {

    @Test
    public void launcherEntryOpensWelcomeWithItsSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeUI.class.getName(), launch.getComponent().getClassName());

        WelcomeUI ui = Robolectric.buildActivity(WelcomeUI.class, launch).setup().get();
        assertNotNull(TestSupport.findText(ui.findViewById(android.R.id.content), ui.getString(R.string.Global_AppName)));
    }
}
