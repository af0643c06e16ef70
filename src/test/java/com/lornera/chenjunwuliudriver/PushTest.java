/*
 * Sends a push broadcast to the app and checks its effects: a notification that opens the order,
 * refreshed home and detail screens, and speech through the TextToSpeech owned by HyhService. The
 * push helper builds the JSON payload, looks up the receiver the manifest registers for the push
 * action, creates it by reflection and calls onReceive directly. The voice helper reports a
 * successful engine start to the most recently created TextToSpeech, so HyhService must be created
 * before it is called. Server data is changed before a push so that the refresh the push causes
 * shows new values.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.control.service.HyhService;
import com.lornera.chenjunwuliudriver.view.activity.MainActivity;
import com.lornera.chenjunwuliudriver.view.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A push: notification opening the detail, home and detail refreshed, the text spoken by HyhService. */
public class PushTest extends AppHarness {

    /** The push service's broadcast, handed as the system does to the receiver the manifest declares for it (Robolectric
     *  resolves manifest receivers here but does not deliver to them). */
    private void push(String id, String type, String alert) {
        // Built by string joining: alert is either empty or a leading comma plus an "alert"
        // member, so it can be omitted; id and type are not escaped and must not contain quotes.
        // For example push("10001", "ADVERT", ",\"alert\":\"x\"") yields
        // {"objectId":"10001","msgType":"ADVERT","title":"新运单","alert":"x"}.
        String data = "{\"objectId\":\"" + id + "\",\"msgType\":\"" + type + "\",\"title\":\"新运单\"" + alert + "}";
        Intent push = new Intent("com.lornera.chenjunwuliudriver.push").putExtra("com.avos.avoscloud.Data", data);
        try {
            // The first matching receiver is used; with none registered, get(0) throws and the
            // test errors.
            String receiver = app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name;
            ((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(app, push);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an assertion error, so the helper needs no checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private ShadowTextToSpeech voice() {
        // onInit is called by hand with SUCCESS, so the service treats its engine as ready to
        // speak.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void pushNotifiesRefreshesAndSpeaks() {
        loggedIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextView all = main.findViewById(R.id.homepage_tv_all_num);
        // Before the push the home screen counts three orders.
        waitFor(() -> all.getText().toString().equals("3"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("id", "20001")).setup().get();
        TextView button = detail.findViewById(R.id.btn_commit);
        waitFor(() -> detail.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
        assertEquals("等待货主确认发车", button.getText().toString());
        // The service is created here so its TextToSpeech exists before voice() takes the last
        // instance.
        Robolectric.buildService(HyhService.class).create();
        ShadowTextToSpeech tts = voice();

        // Closing waybill 10003 on the server should drop the home count from 3 to 2 once the push
        // triggers a refresh.
        server.waybills().get("10003").addProperty("closeReason", "货主取消发货");
        // Setting order 20001 underway should turn the detail screen's button into the sign button
        // after the refresh.
        server.orders().get("20001").addProperty("logisticsState", "underway");
        push("10001", "NEW_WAYBILL", ",\"alert\":\"南京到淮安\"");
        // For a waybill push the spoken text is the title, not the alert.
        waitFor(() -> "新运单".equals(tts.getLastSpokenText()));
        waitFor(() -> all.getText().toString().equals("2") && button.getText().toString().equals("提交签收"));

        Notification n = notifications().get(0);
        // The notification's title comes from the alert and its text from the payload's title.
        assertEquals("南京到淮安", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新运单", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent opens the detail screen for the pushed objectId.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10001", open.getStringExtra("id"));
        // The push also starts HyhService.
        assertEquals(HyhService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushKindsAndTheVoiceServiceLifecycle() {
        ServiceController<HyhService> service = Robolectric.buildService(HyhService.class).create();
        ShadowTextToSpeech tts = voice();
        push("10001", "ADVERT", ",\"alert\":\"平台公告\"");
        // For an advert the alert is what gets spoken.
        waitFor(() -> "平台公告".equals(tts.getLastSpokenText()));
        push("10001", "NEW_WAYBILL", "");
        // After the advert and an alert-less waybill push for the same id, exactly one
        // notification is posted.
        assertEquals(1, notifications().size());
        push("10002", "NEW_WAYBILL", ",\"alert\":\"南京到上海\"");
        Set<String> opens = new HashSet<>();
        for (Notification n : notifications()) opens.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("id"));
        // A push for a second id adds its own notification, and each content intent carries its
        // own order id.
        assertEquals("each notification opens its own order", Set.of("10001", "10002"), opens);

        assertFalse(tts.isStopped());
        // A ringing call stops the speech.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(tts.isStopped());

        // Clearing the record means the check below sees only what destroying the service started.
        shadowOf(app).clearStartedServices();
        service.destroy();
        // Destroying the service starts it again.
        assertEquals(HyhService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
