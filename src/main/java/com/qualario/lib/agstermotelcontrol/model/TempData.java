/*
 * Builds chart data from a temperature download. fromDescargaTemperaturas creates one TempData per
 * date, with a TempDataValue for each alias read at that date, and groups consecutive dates that
 * fall on the same local day into one list. The chart reads values through ITempChartData by
 * sorted alias tags. Each TempDataValue gives x as minutes of the day and y as the temperature,
 * plus formatted text for both.
 */
package com.qualario.lib.agstermotelcontrol.model;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermotelcontrol.component.ITempChartData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TempData implements ITempChartData {
    /**
     * Shared by every instance and prints hour and minute only, e.g. 14:05.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Two decimals plus the unit, e.g. 21.456 gives 21.46 ºC; the decimal separator follows the
     * default locale.
     */
    private static final DecimalFormat tempFormat = new DecimalFormat("0.00 ºC");

    public class TempDataValue implements ITempChartValue {
        private LecturaTemperatura lectura;

        public TempDataValue(LecturaTemperatura lectura) {
            this.lectura = lectura;
        }

        @Override
        public String getTitle() {
            return lectura.getAlias();
        }

        @Override
        public int getXValue() {
            // Converts the UTC reading time to local time before reducing it to minutes of the
            // day.
            return DateHelper.instance().toMinutesOfDay(DateHelper.instance().dateUTCToLocal(lectura.getFecha()));
        }

        @Override
        public double getYValue() {
            return lectura.getTemperatura();
        }

        @Override
        public String getXText() {
            return dateFormat.format(lectura.getFecha());
        }

        @Override
        public String getYText() {
            return tempFormat.format(lectura.getTemperatura());
        }
    }

    private Date date;
    /**
     * Keyed by alias, so a later reading with the same alias replaces the earlier one; Hashtable
     * throws NullPointerException for a null alias.
     */
    private Map<String, TempDataValue> data = new Hashtable<String, TempDataValue>();

    public TempData(Date date) {
        this.date = DateHelper.instance().dateUTCToLocal(date);
    }

    public void addData(LecturaTemperatura lectura) {
        data.put(lectura.getAlias(), new TempDataValue(lectura));
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getDateText() {
        return DateHelper.instance().toLongDateStr(date);
    }

    @Override
    public String[] getTags() {
        String[] tags = data.keySet().toArray(new String[data.size()]);
        // Case-sensitive String order, e.g. "B1" sorts before "a1".
        Arrays.sort(tags, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        return tags;
    }

    @Override
    public ITempChartValue getValue(String tag) {
        // Null for a tag with no reading at this date.
        return data.get(tag);
    }

    public static List<List<ITempChartData>> fromDescargaTemperaturas(DescargaTemperaturas descarga) {
        List<List<ITempChartData>> newList = new LinkedList<List<ITempChartData>>();

        // A null download, or one with no aliases, yields an empty list.
        if ((descarga != null) && (descarga.getListaAlias().size() != 0)) {
            TempData tempData;

            // -1 makes the first date open a group. After that, a new list starts whenever a
            // date's day differs from the previous date's day: days 3, 3, 4 give [[d1, d2], [d3]],
            // while days 3, 4, 3 give three groups.
            int lastDay = -1;
            List<ITempChartData> currentList = new LinkedList<ITempChartData>();
            for (Date date : descarga.getFechas()) {
                tempData = new TempData(date);

                int day = DateHelper.instance().getDay(DateHelper.instance().dateUTCToLocal(date));
                LogHelper.d(date + " day = " + day + " lastday = " + lastDay);
                if (lastDay != day) {
                    currentList = new LinkedList<ITempChartData>();
                    newList.add(currentList);
                    lastDay = day;
                }

                for (String alias : descarga.getListaAlias()) {
                    // Aliases with no reading at this date are skipped, so a TempData may hold
                    // fewer values than there are aliases.
                    if (descarga.getLectura(date).containsKey(alias)) {
                        tempData.addData(descarga.getLectura(date).get(alias));
                    }
                }

                currentList.add(tempData);
            }

            LogHelper.d("descarga " + descarga.getFechas().size() + " list " + newList.size());
        }
        return newList;
    }
}
