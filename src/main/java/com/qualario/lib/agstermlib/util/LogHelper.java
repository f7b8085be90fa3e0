package com.qualario.lib.agstermlib.util;

/**
 * Apoyo que permite crear mensajes para escribir en el log principal o externo
 */
public class LogHelper
{
    // Referencia única estática
    private static LogHelper instance = null;

    /**
     * Starts enabled. While false, every level is dropped before the message is built.
     */
    private boolean enable = true;
    /**
     * Stays null until a logger is set. Until then, messages are built and then discarded.
     */
    private ILogger logger = null;
    public void setLogger(ILogger logger)
    {
        this.logger = logger;
    }

    /**
     * Métodos para obtener la referencia única a este apoyo.
     * El apoyo usa patrón Singleton para garantizar que en todos los lugares se acceda al mismo
     * @return Referencia única a este apoyo
     */
    public synchronized static LogHelper getInstance()
    {
        if (instance == null)
        {
            instance = new LogHelper();
        }

        return instance;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Construye el mensaje para poder escribirlo en el log indicando la
     * función desde donde se invoca
     *
     * @param text Mensaje a colocar en el log
     */
    public void info(String text) {
        if (enable)
            _log("INFO " + getBase(false) + text);
    }

    /**
     * Construye el mensaje para poder escribirlo en el log indicando la
     * función desde donde se invoca
     *
     * @param text Mensaje a colocar en el log
     */
    public void warn(String text) {
        if (enable)
            _log("WARN " + getBase(false) + text);
    }


    /**
     * Construye el mensaje para poder escribirlo en el log indicando la
     * función desde donde se invoca
     *
     * @param text Mensaje a colocar en el log
     */
    public void debug(String text) {
        if (enable)
            _log("DEBUG  " + getBase(false) + text);
    }

    /**
     * Construye el mensaje para poder escribirlo en el log indicando la
     * función desde donde se invoca
     *
     * @param text Mensaje a colocar en el log
     */
    public void error(String text) {
        // Errors use the extended prefix, which adds the file name and line number to the class
        // and method.
        if (enable)
            _log("ERROR " + getBase(true) + text);
    }

    /**
     * Construye el mensaje para poder escribirlo en el log indicando la
     * función desde donde se invoca
     * @param text Mensaje a colocar en el log
     * @param throwable Detalles del error generado
     */
    public void error(String text, Throwable throwable) {
        // Only the text and the caller prefix are written. The throwable does not appear in the
        // message.
        if (enable)
            _log("ERROR " + getBase(true) + text);
    }

    /**
     * Metodo para indicar el mensaje de log a usar
     *
     * @param text Mensaje a colocar en el log
     */
    private void _log(String text) {
        if (logger != null)
            logger.log(text);
    }

    /**
     * Frame index 6 is counted from the top of getStackTrace, which includes this helper's own
     * frames. The prefix names the right caller only when the call goes through the static
     * shortcuts (i, w, d, e). Calling info() and the others directly puts the caller one frame
     * higher, so the prefix shows the caller's caller.
     */
    private static String getBase(boolean extended) {
        return getTrace(6, extended);
    }

    private static String getTrace(int depth, boolean extended) {
        String s;
        StackTraceElement stes[] = Thread.currentThread().getStackTrace();
        // A shallow stack, for example a call from near a thread's root, yields an empty prefix
        // instead of an index error.
        if (depth >= stes.length)
            s = "";
        else
        {
            StackTraceElement ste = stes[depth];
            if (extended)
                s = "(" + ste.getFileName() + ":" + ste.getLineNumber()
                    + ") [" + ste.getClassName() + " " + ste.getMethodName() + "] ";
            else
                s = "[" +ste.getClassName() + " " + ste.getMethodName() + "] ";
        }
        return s;
    }

    /* Metodos Apoyo */
    public static void i(String text) {
        LogHelper.getInstance().info(text);
    }

    public static void w(String text) {
        LogHelper.getInstance().warn(text);
    }

    public static void d(String text) { LogHelper.getInstance().debug(text); }

    public static void e(String text) {
        LogHelper.getInstance().error(text);
    }

    public static void e(String text, Throwable throwable) {
        LogHelper.getInstance().error(text, throwable);
    }
}
