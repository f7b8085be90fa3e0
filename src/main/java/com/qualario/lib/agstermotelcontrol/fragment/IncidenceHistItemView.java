/*
 * Renders one incidence as a list row: a colored type marker, the local time, a type name, and two
 * text lines for the description and the previous state. Once the annotated views are bound,
 * iniActivity applies the shared font and fills the static color table. bind picks the color and
 * type name by getTipo(). It then builds the two texts either from an IncidenciaTerm's own fields
 * or, for other incidences, by formatting paired patterns from a string-array resource with values
 * taken from getDatosEstado(). Any exception during binding is logged, and the row keeps whatever
 * had been set up to that point.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.FontHelper;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermlib.protocol.term.IncidenciaTerm;
import com.qualario.lib.agstermotelcontrol.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "incidence_hist_item")
public class IncidenceHistItemView extends FrameLayout {
    /**
     * Only the 24-hour time of day is printed, so 2:05:09 pm becomes 14:05:09 and the date is not
     * shown.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Indexed by getTipo() and shared by every instance; it holds 32 colors once initColors has
     * run.
     */
    private static List<Integer> colors = new ArrayList<>();

    @ViewById
    LinearLayout llDate;

    @ViewById
    View vType;

    @ViewById
    TextView tvDate, tvType, tvDescription, tvPreviousState;

    @AfterViews
    void iniActivity() {
        FontHelper.instance().setFont(this);
        initColors();
    }

    // One shared random color per incidence type, filled once
    private static void initColors() {
        synchronized (colors) {
            // The size check runs under the lock, so with no entries yet the loop adds exactly 32
            // colors and every later call does nothing.
            if (colors.size() != 32) {
                for (int i = 0; i < 32; i++) {
                    Random rnd = new Random();
                    // Alpha is 200 of 255 and no channel goes above 159, which keeps every marker
                    // color fairly dark and slightly translucent, for example argb(200, 40, 120,
                    // 90).
                    int color = Color.argb(200, rnd.nextInt(160), rnd.nextInt(160), rnd.nextInt(160));

                    colors.add(color);
                }
            }
        }
    }

    public IncidenceHistItemView(Context context) {
        super(context);
    }

    public void bind(final Incidencia incidence) {
        if (incidence != null) {
            try {
                // The color is chosen by type index, so only types 0 to 31 work. A type of 32 or
                // more, or a negative one, makes colors.get throw IndexOutOfBoundsException; the
                // catch below logs it and skips the rest of bind.
                vType.setBackgroundColor(colors.get(incidence.getTipo()));

                // getFecha() passes through DateHelper's dateUTCToLocal before formatting.
                Date date = DateHelper.instance().dateUTCToLocal(incidence.getFecha());
                tvDate.setText(dateFormat.format(date));

                String[] descripcionesTipos = getContext().getResources().getStringArray(R.array.list_incidences_types);
                // The names array and the description patterns are the T40's: a text-model
                // incidence shows its own type name and description.
                // A type with no entry in the names array leaves tvType unchanged.
                if (incidence instanceof IncidenciaTerm) {
                    tvType.setText(incidence.getDescripcionTipo());
                } else if (incidence.getTipo() < descripcionesTipos.length) {
                    tvType.setText(descripcionesTipos[incidence.getTipo()]);
                }

                // Both texts start empty. An unhandled type, or a handled one whose
                // getDatosEstado() list is too short, leaves descripcion empty and so hides both
                // lines.
                String descripcion = "";
                String estadoAnterior = "";

                int tipo = incidence.getTipo();
                // An IncidenciaTerm supplies its own description. estadoAnterior stays empty, so
                // when that description is non-empty the previous-state line is shown blank.
                if (incidence instanceof IncidenciaTerm) {
                    descripcion = incidence.getDescripcion();
                } else switch (tipo) {
                    case 1:
                        descripcion = getDescriptionPattern(0);
                        estadoAnterior = getDescriptionPattern(1);
                        break;

                    case 2:
                        descripcion = getDescriptionPattern(2);
                        estadoAnterior = getDescriptionPattern(3);
                        break;

                    case 3:
                        descripcion = getDescriptionPattern(4);
                        estadoAnterior = getDescriptionPattern(5);
                        break;

                    case 4:
                        // Each size guard covers the highest index read after it. Elements are
                        // cast straight to int, byte or String, so an entry of another runtime
                        // type throws ClassCastException, which is caught and logged.
                        if (incidence.getDatosEstado().size() >= 4) {
                            int numSerie = (int) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String idCentroCertificador = (String) incidence.getDatosEstado().get(2);
                            String fecha = (String) incidence.getDatosEstado().get(3);

                            descripcion = String.format(getDescriptionPattern(6), numSerie, alias, idCentroCertificador, fecha);
                            estadoAnterior = String.format(getDescriptionPattern(7), numSerie, alias);
                        }
                        break;

                    case 5:
                        if (incidence.getDatosEstado().size() >= 3) {
                            int numSerie = (int) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String fecha = (String) incidence.getDatosEstado().get(2);

                            descripcion = String.format(getDescriptionPattern(8), numSerie, alias);
                            estadoAnterior = String.format(getDescriptionPattern(9), numSerie, alias, fecha);
                        }
                        break;

                    case 6:
                        if (incidence.getDatosEstado().size() >= 3) {
                            int numSerie = (int) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String fecha = (String) incidence.getDatosEstado().get(2);

                            descripcion = String.format(getDescriptionPattern(10), numSerie, alias);
                            estadoAnterior = String.format(getDescriptionPattern(11), numSerie, alias, fecha);
                        }
                        break;

                    case 7:
                        if (incidence.getDatosEstado().size() >= 2) {
                            String fecha = (String) incidence.getDatosEstado().get(0);
                            String hora = (String) incidence.getDatosEstado().get(1);

                            descripcion = String.format(getDescriptionPattern(12), fecha);
                            estadoAnterior = String.format(getDescriptionPattern(13), hora);
                        }
                        break;

                    case 8:
                        descripcion = getDescriptionPattern(14);
                        estadoAnterior = getDescriptionPattern(15);
                        break;

                    case 9:
                        if (incidence.getDatosEstado().size() >= 1) {
                            String fecha = (String) incidence.getDatosEstado().get(0);

                            descripcion = getDescriptionPattern(16);
                            // The previous-state text here is pattern 17 with the date string
                            // appended directly, not passed through String.format. If pattern 16
                            // is missing, both lines are hidden even though a date is present.
                            estadoAnterior = getDescriptionPattern(17) + fecha;
                        }
                        break;

                    case 10:
                        if (incidence.getDatosEstado().size() >= 2) {
                            String ubicacionNueva = (String) incidence.getDatosEstado().get(0);
                            String ubicacionAnterior = (String) incidence.getDatosEstado().get(1);

                            descripcion = String.format(getDescriptionPattern(18), ubicacionNueva);
                            estadoAnterior = String.format(getDescriptionPattern(19), ubicacionAnterior);
                        }
                        break;

                    case 11:
                        if (incidence.getDatosEstado().size() >= 3) {
                            String ubicacionNueva = (String) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String ubicacionAnterior = (String) incidence.getDatosEstado().get(2);

                            descripcion = String.format(getDescriptionPattern(20), ubicacionNueva, alias);
                            estadoAnterior = String.format(getDescriptionPattern(21), ubicacionAnterior);
                        }
                        break;

                    case 12:
                        if (incidence.getDatosEstado().size() >= 3) {
                            int numSerie = (int) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String fecha = (String) incidence.getDatosEstado().get(2);

                            descripcion = String.format(getDescriptionPattern(22), numSerie, alias);
                            estadoAnterior = String.format(getDescriptionPattern(23), numSerie, alias, fecha);
                        }
                        break;

                    case 13:
                        if (incidence.getDatosEstado().size() >= 3) {
                            int numSerie = (int) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String fecha = (String) incidence.getDatosEstado().get(2);

                            descripcion = String.format(getDescriptionPattern(24), numSerie, alias);
                            estadoAnterior = String.format(getDescriptionPattern(25), numSerie, alias, fecha);
                        }
                        break;

                    case 14:
                        if (incidence.getDatosEstado().size() >= 3) {
                            int numSerie = (int) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String fecha = (String) incidence.getDatosEstado().get(2);

                            descripcion = String.format(getDescriptionPattern(26), numSerie, alias);
                            estadoAnterior = String.format(getDescriptionPattern(27), numSerie, alias, fecha);
                        }
                        break;

                    case 15:
                        if (incidence.getDatosEstado().size() >= 6) {
                            int numSerie = (int) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String idCentroCertificador = (String) incidence.getDatosEstado().get(2);
                            String fecha = (String) incidence.getDatosEstado().get(3);
                            String idCentroCertificadorAnterior = (String) incidence.getDatosEstado().get(4);
                            String fechaAnterior = (String) incidence.getDatosEstado().get(5);

                            // Pattern 28 receives the current four values and pattern 29 the same
                            // serial and alias with the earlier pair. A pattern whose conversions
                            // don't match these argument types throws an IllegalFormatException.
                            descripcion = String.format(getDescriptionPattern(28), numSerie, alias, idCentroCertificador, fecha);
                            estadoAnterior = String.format(getDescriptionPattern(29), numSerie, alias, idCentroCertificadorAnterior, fechaAnterior);
                        }
                        break;

                    case 16:
                        if (incidence.getDatosEstado().size() >= 4) {
                            int numSerie = (int) incidence.getDatosEstado().get(0);
                            byte alias = (byte) incidence.getDatosEstado().get(1);
                            String fecha = (String) incidence.getDatosEstado().get(2);
                            String fechaAnterior = (String) incidence.getDatosEstado().get(3);

                            descripcion = String.format(getDescriptionPattern(30), numSerie, alias, fecha);
                            estadoAnterior = String.format(getDescriptionPattern(31), numSerie, alias, fechaAnterior);
                        }
                        break;

                    case 17:
                        descripcion = getDescriptionPattern(32);
                        estadoAnterior = getDescriptionPattern(33);
                        break;

                    case 18:
                        descripcion = getDescriptionPattern(34);
                        estadoAnterior = getDescriptionPattern(35);
                        break;
                }

                // Visibility is set in both branches, so binding the same view again reflects the
                // current incidence and not the last one. An empty description also hides the
                // previous-state line, even when estadoAnterior has text.
                if (descripcion.isEmpty()) {
                    tvDescription.setVisibility(GONE);
                    tvPreviousState.setVisibility(GONE);
                } else {
                    tvDescription.setText(descripcion);
                    tvDescription.setVisibility(VISIBLE);

                    tvPreviousState.setText(estadoAnterior);
                    tvPreviousState.setVisibility(VISIBLE);
                }
            } catch (Exception e) {
                // The exception is logged and swallowed. Views changed before it keep their new
                // values, and the rest keep what they showed before.
                LogHelper.e("IncidenceHistItemView", e);
            }
        }
    }

    private String getDescriptionPattern(int index) {
        String[] patterns = getContext().getResources().getStringArray(R.array.list_incidences_pattern_description);
        // The array is read from resources on each call. An index past its end yields an empty
        // string instead of throwing; for type 1, for example, that empties descripcion and hides
        // both lines.
        return index < patterns.length ? patterns[index] : "";
    }
}
