package com.qualario.lib.agstermlib.protocol.term.respuesta;

/**
 * Respuesta DE Dispositivo Enlazado.
 *
 */
public class RespuestaDispositivoEnlazado extends TramaTermRespuesta {

    /**
     * Index 0 is "", which means no linked device.
     */
    private static final String[] dispositivos = {"", "Conecta+", "AlcomL", "Enfora", "Gv200", "IATC"};

    private int tipoDispositivo;

    private String dispositivo;

    /**
     * Constructor.
     */
    public RespuestaDispositivoEnlazado() {}

    /**
     * Constructor.
     * Parsea la trama y crea el objeto con los datos.
     *
     * @param trama Trama con los bytes de la respuesta.
     * @throws Exception Algún error ocurrido durante el parsing.
     */
    public RespuestaDispositivoEnlazado(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "DE";
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // A<tipo>; sin "A" no hay dispositivo enlazado
        if (elems[2].startsWith("A")) {
            // The type is parsed in decimal, not hex. A value above 5 throws
            // ArrayIndexOutOfBoundsException on the lookup.
            tipoDispositivo = Integer.parseInt(elems[2].substring(1));
        } else {
            tipoDispositivo = 0;
        }
        dispositivo = dispositivos[tipoDispositivo];
    }

    public int getTipoDispositivo() {
        return tipoDispositivo;
    }

    public String getDispositivo() {
        return dispositivo;
    }

    @Override
    public String toString() {
        return "RespuestaDispositivoEnlazado{" +
                "tipoDispositivo=" + tipoDispositivo +
                ", dispositivo='" + dispositivo + '\'' +
                '}';
    }
}
