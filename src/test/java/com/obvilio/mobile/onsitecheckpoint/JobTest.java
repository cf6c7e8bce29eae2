package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.activity.LoginActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.dao.CheckInData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import stubserver.EventServer;

/** A job's test: the host prepared and the event server stand-in running with its seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected EventServer server;

    @Before
    public void startServer() throws Exception {
        Host.prepare();
        server = EventServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static <T extends Activity> T login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return Host.next(login);
    }

    /** The row of a list that shows the text, once the list shows it. */
    protected static View row(Activity screen, int listId, String text) {
        View[] found = new View[1];
        Host.waitFor(() -> {
            RecyclerView list = screen.findViewById(listId);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static List<String> rows(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return Host.texts(list);
    }

    /** The message of the newest dialog, once one shows that is not a progress dialog. */
    protected static String dialogMessage() {
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** Stores the printer at the index, after "do not print", as the chosen one. */
    protected static void choosePrinter(ParentActivity screen, int index) {
        List<PrintClient> printers = screen.getPrinterArray();
        for (int i = 0; i < printers.size(); i++) {
            printers.get(i).setSelected(i == index);
        }
        screen.setPrinterArray(printers);
    }

    /** The refresh a pull on a SwipeRefreshLayout starts, with its spinner. */
    protected static void pullToRefresh(View layout) {
        ((SwipeRefreshLayout) layout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Leaves for another tab of the main screen at once, before an answer on the way arrives. */
    protected static void leaveForTab(Activity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMain)).setSelectedItemId(item);
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        Host.waitFor(() -> false, 500);
    }

    /** A check-in callback that leaves the answer to the server's state. */
    protected static final Callback<CheckInData> IGNORE = new Callback<CheckInData>() {
        @Override
        public void onResponse(Call<CheckInData> call, Response<CheckInData> response) {
        }

        @Override
        public void onFailure(Call<CheckInData> call, Throwable t) {
        }
    };

    protected static void assertShows(View view, String text) {
        assertTrue(Host.texts(view) + " lacks " + text, Host.texts(view).contains(text));
    }
}
