package com.qualario.lib.agstermlib.protocol.term.respuesta;

/**
 * Respuesta MT de Matriculación.
 *
 */
public class RespuestaMatricula extends TramaTermRespuesta {

    String matricula;

    /**
     * Constructor.
     */
    public RespuestaMatricula() {}

    /**
     * Constructor.
     * Parsea la trama y crea el objeto con los datos.
     *
     * @param trama Trama con los bytes de la respuesta.
     * @throws Exception Algún error ocurrido durante el parsing.
     */
    public RespuestaMatricula(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "MT";     // A<matricula>
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // A missing third field gives an empty plate rather than an error. Otherwise the leading
        // 'A' is dropped.
        if (elems.length >  2) {
            matricula = elems[2].substring(1);
        } else {
            matricula = "";
        }
    }

    public String getMatricula() {
        return matricula;
    }
}
