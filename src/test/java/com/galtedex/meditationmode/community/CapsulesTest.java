package com.galtedex.meditationmode.community;

import static com.galtedex.meditationmode.community.Screens.click;
import static com.galtedex.meditationmode.community.Screens.follow;
import static com.galtedex.meditationmode.community.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.TimeTravelBi;
import com.galtedex.meditationmode.act.TimeTravelInputBi;
import com.galtedex.meditationmode.act.TimeTravelListBi;
import com.galtedex.meditationmode.act.TimeTravelSaveBi;
import com.galtedex.meditationmode.server.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** G5: time capsules, from the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class CapsulesTest {
    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void aCapsuleIsWrittenSealedAndListedUntilItsTime() throws Exception {
        Backend.signIn("dreamer");
        click(Screens.home(R.id.papileo).getView().findViewById(R.id.layoutTimeTravel));
        TimeTravelBi capsules = follow(TimeTravelBi.class);
        click(capsules.findViewById(R.id.time_travel_container));
        TimeTravelInputBi input = follow(TimeTravelInputBi.class);
        ((EditText) input.findViewById(R.id.time_travel_input_view)).setText("一年后的我");
        assertEquals("5/150", input.countView.getText().toString());
        // Lottie reads its animation on a thread of its own
        Screens.await(() -> input.lottieView.getComposition() != null);
        click(input.findViewById(R.id.btn_submit));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TimeTravelSaveBi saved = follow(TimeTravelSaveBi.class);
        Calendar open = Calendar.getInstance();
        open.add(Calendar.YEAR, 1);
        assertEquals("开启时间：" + new SimpleDateFormat("yyyy年MM月dd日").format(open.getTime()),
                ((TextView) saved.findViewById(R.id.txt_time)).getText().toString());

        capsules = Screens.open(TimeTravelBi.class);
        click(capsules.findViewById(R.id.btn_list));
        TimeTravelListBi list = follow(TimeTravelListBi.class);
        Screens.layout(list.recyclerView);
        assertTrue(texts(list.recyclerView), texts(list.recyclerView).contains("时间未到"));
    }

    @Test
    public void aCapsuleOpensOnlyWhenItsYearIsUp() throws Exception {
        Backend.signIn("dreamer");
        Backend.ok("/submitTimeCapsule", String.class, "content", "一年后的我");
        TimeTravelListBi list = Screens.open(TimeTravelListBi.class);
        Screens.layout(list.recyclerView);
        assertTrue(texts(list.recyclerView), texts(list.recyclerView).contains("时间未到"));
        Screens.clickRow(list.recyclerView, 0);
        TimeTravelInputBi sealed = follow(TimeTravelInputBi.class);
        assertEquals("", ((TextView) sealed.findViewById(R.id.time_travel_input_view)).getText().toString());

        BackendServer.clock = () -> System.currentTimeMillis() + 366 * BackendServer.DAY;
        list = Screens.open(TimeTravelListBi.class);
        Screens.layout(list.recyclerView);
        assertTrue(texts(list.recyclerView), texts(list.recyclerView).contains("可开启"));
        Screens.clickRow(list.recyclerView, 0);
        TimeTravelInputBi opened = follow(TimeTravelInputBi.class);
        TextView text = opened.findViewById(R.id.time_travel_input_view);
        assertEquals("一年后的我", text.getText().toString());
        assertFalse(text.isEnabled());
        assertEquals(View.GONE, opened.findViewById(R.id.btn_submit).getVisibility());
    }
}
