/*
 * Shows one known device as a list row, with an icon, display name, optional serial and address,
 * all derived from the device name. bind(Device) fills in "?" for a missing name or address and
 * passes them to bind(String, String). It also installs a touch listener that highlights the row
 * while pressed and reports the device to its DeviceItemListener on release. Names starting with
 * "C+" show a full product name and a formatted serial, and unrecognised names are dimmed.
 * setSelected applies the same highlight an adapter uses to mark the chosen row.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.FontHelper;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.model.Device;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "device_item")
public class DeviceItemView extends FrameLayout {

    @ViewById
    LinearLayout llIcon;
    @ViewById
    ImageView ivIcon;
    @ViewById
    LinearLayout llText;
    @ViewById
    TextView tvName;
    @ViewById
    TextView tvExtra;
    @ViewById
    TextView tvAddress;

    /**
     * Pads numeric serials to five digits; for example, 467 becomes "00467".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("00000");

    /**
     * Keep the raw name and address as bound; only tvName receives the expanded product name.
     */
    private String name = "";
    private String mac = "";

    public DeviceItemView(Context context) {
        super(context);
    }

    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(this);
    }

    /**
     * Receives onDeviceSelected when a touch is released. If it is null, a release only restores
     * the colours.
     */
    private DeviceItemListener listener = null;

    public DeviceItemListener getListener() {
        return listener;
    }

    public void setListener(DeviceItemListener listener) {
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Picks one of three types in order: "term" anywhere in any case, or an "AGS" prefix, gives 1.
     * Otherwise a "C+" prefix gives 2, and anything else gives 0. The type sets the icon, whether
     * tvExtra shows a serial, and whether the row is dimmed. name must not be null.
     */
    @UiThread
    public void bind(String name, String mac) {
        this.name = name;
        this.mac = mac;

        // Space-separated tokens; the second one, if present, becomes the serial shown for type 2.
        final String[] elems = name.split(" ");
        int deviceType = 0;

        if (name.toLowerCase().indexOf("term") >= 0 || name.indexOf("AGS") == 0) {
            deviceType = 1;
        } else if (isNewDevice(name)) {
            deviceType = 2;
        }

        // Reset on every bind because the default case dims both halves. Without this, a recycled
        // row would stay dimmed when rebound to a known device.
        llIcon.setAlpha(1.0f);
        llText.setAlpha(1.0f);
        tvExtra.setVisibility(View.GONE);

        switch (deviceType) {
            case 2: //new Device
                //C+ICP C0005 Conecta+ iCold Pro
                //C+ICP C0022 Conecta+ iCold Pro
                //C+ICP C0027 Conecta+ iCold Pro
                //C+IC C0001 Conecta+ iCold
                //C+MTI C0010 Conecta+ MTi
                //C+TS C0002 Conecta+ Termotel S
                //C+TS C0467 Conecta+ Termotel S
                //C+TSP C0005 Conecta+ Termotel S Pro
                //C+TSP C0008 Conecta+ Termotel S Pro

                name = getNewDeviceName(name);

                // A name with no second token, such as "C+TS", shows no serial line. A numeric
                // token gets a prefix: "C+TS 467" shows "02-00467". A token like "C0467" fails
                // parseInt and is shown as it is.
                if (elems.length > 1) {
                    String extra = elems[1];
                    try {
                        int serial = Integer.parseInt(extra);
                        tvExtra.setText("02-" + decimalFormat.format(serial));
                    } catch (NumberFormatException e) {
                        tvExtra.setText(extra);
                    }
                    tvExtra.setVisibility(View.VISIBLE);
                }
                llIcon.setBackgroundResource(R.drawable.background_device_item_icon_term);
                ivIcon.setImageResource(R.drawable.ic_termotel_s_white_48dp);
                break;
            case 1: //old Device
                llIcon.setBackgroundResource(R.drawable.background_device_item_icon_term);
                ivIcon.setImageResource(R.drawable.ic_termotel_white_48dp);
                break;
            // Unrecognised names get the other background, the help icon and 60% opacity.
            default:
                llIcon.setBackgroundResource(R.drawable.background_device_item_icon_other);
                ivIcon.setImageResource(R.drawable.ic_help_circle_white_24dp);
                llIcon.setAlpha(0.6f);
                llText.setAlpha(0.6f);
        }

        // For type 2 this shows the expanded name, while the stored name field keeps the raw
        // value.
        tvName.setText(name);
        tvAddress.setText(mac);

    }

    /**
     * A null device leaves the row and its touch listener unchanged. Each call replaces the touch
     * listener, so a recycled row reports the device it was last bound to.
     */
    public void bind(final Device device) {

        if (device != null) {

            name = device.getName() != null ? device.getName() : "?";
            mac = device.getAddress() !=null ? device.getAddress() : "?";

            bind(name, mac);

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true below consumes every event, so this listener alone handles
                    // press feedback. Its colours must match the ones in setSelected.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        llText.setBackgroundResource(R.drawable.background_device_item_text_selected);
                        tvName.setTextColor(Color.WHITE);
                        tvExtra.setTextColor(Color.WHITE);
                        tvAddress.setTextColor(Color.WHITE);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        llText.setBackgroundResource(R.drawable.background_device_item_text);
                        tvName.setTextColor(getResources().getColor(R.color.gray3));
                        tvExtra.setTextColor(getResources().getColor(R.color.gray5));
                        tvAddress.setTextColor(getResources().getColor(R.color.gray7));

                        if (listener != null) {
                            listener.onDeviceSelected(device);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        llText.setBackgroundResource(R.drawable.background_device_item_text);
                        tvName.setTextColor(getResources().getColor(R.color.gray3));
                        tvExtra.setTextColor(getResources().getColor(R.color.gray5));
                        tvAddress.setTextColor(getResources().getColor(R.color.gray7));
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Restyles llText and the three text views directly. true gives the pressed look; false gives
     * the gray3, gray5 and gray7 colours used after a release.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            llText.setBackgroundResource(R.drawable.background_device_item_text_selected);
            tvName.setTextColor(Color.WHITE);
            tvExtra.setTextColor(Color.WHITE);
            tvAddress.setTextColor(Color.WHITE);
        } else {
            llText.setBackgroundResource(R.drawable.background_device_item_text);
            tvName.setTextColor(getResources().getColor(R.color.gray3));
            tvExtra.setTextColor(getResources().getColor(R.color.gray5));
            tvAddress.setTextColor(getResources().getColor(R.color.gray7));
        }
    }

    /**
     * Same as bind(String, String); the touch listener is left as it is.
     */
    public void setNameMac(String name, String mac) {
        bind(name, mac);
    }

    private boolean isNewDevice(String name) {
        return name.startsWith("C+");
    }

    /**
     * Turns the first token into a product name; for example, "C+ICP C0005" gives "Conecta+ iCold
     * Pro". An unknown token returns the input unchanged.
     */
    private String getNewDeviceName(String name) {
        String pref = name.split(" ")[0];
        switch (pref) {
            case "C+TS" : name = "Conecta+ Termotel S";
                break;
            case "C+TSP" : name = "Conecta+ Termotel S Pro";
                break;
            case "C+IC" : name = "Conecta+ iCold";
                break;
            case "C+ICP" : name = "Conecta+ iCold Pro";
                break;
            case "C+MTI" : name = "Conecta+ MTi";
                break;
        }
        return name;
    }

    /**
     * Implemented by DevicesAdapter, which sets itself as each row's listener when it builds the
     * row.
     */
    public interface DeviceItemListener {
        void onDeviceSelected(Device device);
    }

}
