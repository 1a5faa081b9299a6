package com.evtemex.bjo2o;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evtemex.bjo2o.act.StartAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
    @Test
    public void start() {
        Activity a = Robolectric.buildActivity(StartAct.class).setup().get();
        try { Thread.sleep(2500); } catch (Exception e) {}
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        System.out.println("NEXT " + next.getComponent());
        Activity m = Robolectric.buildActivity(next.getComponent().getClassName().equals("x") ? null : com.evtemex.bjo2o.act.MainTabAct.class, next).setup().get();
        System.out.println("MAIN " + m);
    }
}
