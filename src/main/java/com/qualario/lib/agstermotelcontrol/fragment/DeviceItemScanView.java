/*
 * Shows one scanned device as a list row: an icon chosen from the device name, then the name and
 * the address. bind(Device) copies the name and address, using "?" for a null value, and passes
 * them to bind(String, String), which picks the icon. It also installs a touch listener that
 * highlights the row while pressed and reports the device to the DeviceItemScanListener on
 * release. setSelected applies the same highlight from outside, so an adapter can mark the chosen
 * row after rebinding. The @ViewById fields must be filled by inflation before bind or setSelected
 * is called.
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
public class DeviceItemScanView extends FrameLayout {

    @ViewById
    LinearLayout llIcon;
    @ViewById
    ImageView ivIcon;
    @ViewById
    LinearLayout llText;
    @ViewById
    TextView tvName;
    /**
     * tvExtra is hidden on every bind here, but the touch and selection colours still restyle it.
     */
    @ViewById
    TextView tvExtra;
    @ViewById
    TextView tvAddress;

    private static final DecimalFormat decimalFormat = new DecimalFormat("00000");

    /**
     * name and mac hold the last bound values. They start empty and are what getName and getMac
     * return.
     */
    private String name = "";
    private String mac = "";

    public DeviceItemScanView(Context context) {
        super(context);
    }

    /**
     * Runs once the child views have been looked up, and applies FontHelper's font to the whole
     * row.
     */
    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(this);
    }

    /**
     * Receives onDeviceSelected when a touch is released. If it is null, a release only restores
     * the colours.
     */
    private DeviceItemScanListener listener = null;

    public DeviceItemScanListener getListener() {
        return listener;
    }

    public void setListener(DeviceItemScanListener listener) {
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Stores the values, sorts the name into a type, then sets the icon and text. The checks run
     * in order and the first match wins: "term" anywhere in any case, or an "AGS" prefix, gives 1.
     * Then a "C+" prefix gives 2, an empty name gives 3, and an "STi" prefix gives 4. Anything
     * else stays 0. For example, "STi Term" is 1, not 4, because the "term" test comes first. name
     * must not be null.
     */
    @UiThread
    public void bind(String name, String mac) {
        this.name = name;
        this.mac = mac;

        final String[] elems = name.split(" ");
        int deviceType = 0;

        if (name.toLowerCase().indexOf("term") >= 0 || name.indexOf("AGS") == 0) {
            deviceType = 1;
        } else if (isNewDevice(name)) {
            deviceType = 2;
        } else if (name.isEmpty() || name.length() == 0) {
            deviceType = 3;
        } else if (name.indexOf("STi") == 0) {
            deviceType = 4;
        }

        llIcon.setAlpha(1.0f);
        llText.setAlpha(1.0f);
        tvExtra.setVisibility(View.GONE);

        // Recorders get their icons as in DeviceItemView; types 3 and 4 show the row's plain icon.
        llIcon.setBackgroundResource(R.drawable.background_device_item_icon_term);
        // Clearing the image first means types 3 and 4, which set none, don't keep an icon from
        // the row's previous binding.
        ivIcon.setImageDrawable(null);
        switch (deviceType) {
            case 2: // new device
                ivIcon.setImageResource(R.drawable.ic_termotel_s_white_48dp);
                break;
            case 1: //old Device
                ivIcon.setImageResource(R.drawable.ic_termotel_white_48dp);
                break;
            case 3:
                break;
            case 4:
                break;
            // Type 0, where no rule matched, shows the help icon on the same background the other
            // types use.
            default:
                llIcon.setBackgroundResource(R.drawable.background_device_item_icon_term);
                ivIcon.setImageResource(R.drawable.ic_help_circle_white_24dp);
                break;
        }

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

            // Passes the values after the "?" fallback, so this path never hands null to
            // bind(String, String).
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
     * Same as bind(String, String); it leaves the touch listener as it is.
     */
    public void setNameMac(String name, String mac) {
        bind(name, mac);
    }

    /**
     * Type 2 test: a case-sensitive "C+" prefix.
     */
    private boolean isNewDevice(String name) {
        return name.startsWith("C+");
    }

    /**
     * Maps the first space-separated token to a full product name; for example, "C+TS 12" gives
     * "Conecta+ Termotel S". An unknown token returns the input unchanged.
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
     * Implemented by DevicesAdapterPrinter, which sets itself as each row's listener when it
     * builds the row.
     */
    public interface DeviceItemScanListener {
        void onDeviceSelected(Device device);
    }

}
