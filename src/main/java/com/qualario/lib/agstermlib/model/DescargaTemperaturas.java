/*
 * Collects temperature readings keyed first by timestamp and then by alias, and keeps the aliases
 * seen in insertion order. Readings arrive one at a time through anadirLectura or as whole batches
 * merged with anadirDescargaTemperatura; both update the date map and then the alias list, each
 * under a lock on that collection. getMax, getMin and getMed walk the sorted dates from getFechas,
 * optionally keeping only those whose minute is a multiple of a filter, and reduce one alias's
 * values to a single number.
 */
package com.qualario.lib.agstermlib.model;

import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DescargaTemperaturas {
	
    private List<String> listaAlias = new LinkedList<>();
    /**
     * Hashtable keeps its keys unordered, so getFechas copies and sorts them; each inner map is a
     * LecturasTable that orders aliases.
     */
    private Map<Date, Map<String, LecturaTemperatura>> datos = new Hashtable<>();

    public List<String> getListaAlias() {
        // Returns the list instance this object keeps updating, not a copy; the lock only covers
        // fetching the reference.
        synchronized (listaAlias) {
            return listaAlias;
        }
    }

    public boolean esVacia() {
        synchronized (datos) {
            return datos.size()==0;
        }
    }

    /**
     * Builds and sorts a new list on every call, so callers may change it freely, and loops that
     * call it repeatedly pay a copy and sort each time.
     */
    public List<Date> getFechas() {
        synchronized (datos) {
            ArrayList<Date> list = new ArrayList<>(datos.keySet());
            Collections.sort(list);
            return list;
        }
    }

    public Map<String, LecturaTemperatura> getLectura(Date fecha) {
        synchronized (datos) {
            if (datos.containsKey(fecha)) {
                return datos.get(fecha);
            }
            return null;
        }
    }

    /**
     * A date where the alias has no reading contributes 0, so an alias missing at some dates can
     * report a maximum of 0 even when all its readings are below zero. With filter 15, readings at
     * 10:00, 10:07 and 10:15 keep only 10:00 and 10:15. An unknown alias or an empty download
     * gives 0.
     */
    public Double getMax(String alias, int filter, boolean mediumValues) {
        double result;
        if (existeAlias(alias) && getFechas().size()!=0) {
            double valor;
            result = -Double.MAX_VALUE;
            for (Date fecha: getFechas()) {
                if (filter>0 && getMinute(fecha)%filter!=0) continue;
                valor = 0;
                if (getLectura(fecha).containsKey(alias)) {
                	if (mediumValues) {
                		valor = getLectura(fecha).get(alias).getTemperaturaMedia();
                	} else {
                		valor = getLectura(fecha).get(alias).getTemperatura();
                	}
                }
                if (valor>result) {
                	result = valor;
                }
            }
        } else {
            result = 0.;
        }

        return result;
    }

    /**
     * Mirrors getMax, starting from Double.MAX_VALUE; the 0 used for dates without this alias's
     * reading can become the minimum.
     */
    public Double getMin(String alias, int filter, boolean mediumValues) {
        double result;
        if (existeAlias(alias) && getFechas().size()!=0) {
            double valor;
            result = Double.MAX_VALUE;
            for (Date fecha: getFechas()) {
                if (filter>0 && getMinute(fecha)%filter!=0) continue;
                valor = 0;
                if (getLectura(fecha).containsKey(alias)) {
                	if (mediumValues) {
                		valor = getLectura(fecha).get(alias).getTemperaturaMedia();
                	} else {
                		valor = getLectura(fecha).get(alias).getTemperatura();
                	}
                }
                if (valor<result) {
                	result = valor;
                }
            }
        } else {
            result = 0.;
        }

        return result;
    }

    /**
     * Divides by the number of dates kept by the filter, including dates where the alias has no
     * reading and which add 0: values 10 and 20 plus one missing date give 30/3 = 10.
     */
    public Double getMed(String alias, int filter, boolean mediumValues) {
        double result;
        if (existeAlias(alias) && getFechas().size()!=0) {
            double sum = 0;
            int numvalues = 0;
            for (Date fecha: getFechas()) {
                if (filter>0 && getMinute(fecha)%filter!=0) continue;
                double valor = 0;
                if (getLectura(fecha).containsKey(alias)) {
                	if (mediumValues) {
                		valor = getLectura(fecha).get(alias).getTemperaturaMedia();
                	} else {
                		valor = getLectura(fecha).get(alias).getTemperatura();
                	}
                }
                sum = sum + valor;
                numvalues++;
            }

            result = sum/numvalues;
        } else {
            result = 0.;
        }

        return result;
    }

    public boolean existeAlias(String alias) {
        synchronized (listaAlias) {
            return listaAlias.contains(alias);
        }
    }

    /**
     * A second reading for the same date and alias replaces the first; the alias is appended to
     * listaAlias only the first time it appears.
     */
    public void anadirLectura(LecturaTemperatura nuevaLectura) {
    	LogHelper.d("anadirLectura "+nuevaLectura);
    	
        synchronized (datos) {
            Map<String, LecturaTemperatura> lectura;
            if (datos.containsKey(nuevaLectura.getFecha())) {
                lectura = datos.get(nuevaLectura.getFecha());
            } else {
                lectura = new LecturasTable();
                datos.put(nuevaLectura.getFecha(), lectura);
            }
            lectura.put(nuevaLectura.getAlias(), nuevaLectura);
        }

        synchronized (listaAlias) {
            if (!listaAlias.contains(nuevaLectura.getAlias())) {
                listaAlias.add(nuevaLectura.getAlias());
            }
        }
    }

    public void anadirDescargaTemperatura(DescargaTemperaturas descargaTemperaturas) {	
    	LogHelper.d("anadirDescargaTemperatura "+descargaTemperaturas);
    	
        synchronized (datos) {
            // For a date both sides have, the other batch's readings are copied in and overwrite
            // matching aliases; for a new date the other batch's inner map is stored itself, so
            // both objects then share it.
            for (Date fecha: descargaTemperaturas.datos.keySet()) {
                if (datos.containsKey(fecha)) {
                    datos.get(fecha).putAll(descargaTemperaturas.datos.get(fecha));
                } else {
                    datos.put(fecha, descargaTemperaturas.datos.get(fecha));
                }
            }
        }

        synchronized (listaAlias) {
            for (String alias: descargaTemperaturas.getListaAlias()) {
                if (!listaAlias.contains(alias)) {
                    listaAlias.add(alias);
                }
            }
        }

    }

    @Override
    public String toString() {
        return "DescargaTemperaturas{" +
                "listaAlias=" + listaAlias +
                ", datos=" + datos +
                '}';
    }

    public int getMinute(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MINUTE);
    }

    // Ordena los alias numéricamente, tratando cada "R" como "10"; los no numéricos van detrás,
    // por su texto
    private class LecturasTable extends TreeMap<String, LecturaTemperatura> {
        public LecturasTable() {
            super(new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // MAX_VALUE marks an alias that did not parse, e.g. "A1"; "R2" becomes "102"
                    // and so sorts after "99".
                    int ia = Integer.MAX_VALUE, ib = Integer.MAX_VALUE;
                    try {
                        ia = Integer.parseInt(a.replace("R", "10"));
                    } catch (Exception e) {
                    }
                    try {
                        ib = Integer.parseInt(b.replace("R", "10"));
                    } catch (Exception e) {
                    }
                    if (ia == Integer.MAX_VALUE && ib == Integer.MAX_VALUE)
                        return a.compareTo(b);
                    return Integer.compare(ia, ib);
                }
            });
        }
    }

}
