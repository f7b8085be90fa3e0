/*
 * Holds and serializes a frame made of 0x40, a two-byte big-endian length, and a ten-byte header.
 * The header holds the source type and 24-bit serial, the destination type and 24-bit serial, the
 * sequence number and the command, followed by a two-byte CRC. The raw constructor parses these
 * fields from received bytes and keeps the bytes, and getBytes then returns them unchanged.
 * Otherwise getBytes builds a new frame from the fields through getData, which subclasses can
 * extend.
 */
package com.qualario.lib.agstermlib.protocol.p40;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@SuppressWarnings({"MagicNumber"})
public class Trama40 extends Trama {
    public static final byte InicioTrama = 0x40;
    protected byte[] raw = {};
    // Ten header bytes plus two CRC bytes, the value getBytes computes for a bare header.
    protected short longitud = 12;
    protected byte origen = 5;
    protected int numSerieOrigen = 1; // 3 bytes
    protected byte destino = 1;
    protected int numSerieDestino = 0; // 3 bytes
    protected byte numSecuencia = 0;
    protected byte comando = 0;
    protected short crc = 0;


    public Trama40() {

    }

    // Thirteen bytes cover the start byte, the length and the header. The CRC sits at indexes
    // longitud + 1 and + 2, hence the check; e.g. a bare header has longitud 12, a 15-byte frame
    // and its CRC at 13 and 14. A length with the top bit set reads as negative and is rejected.
    public Trama40(byte[] raw) throws TramaNoValidaException {
        if (raw == null || raw.length < 13)
            throw new TramaNoValidaException();

        this.raw = raw;
        this.longitud = (short) ((raw[1] << 8) & (short) 0xff00);
        this.longitud |= raw[2] & 0x00ff;
        if (this.longitud < 0 || this.longitud + 2 >= raw.length)
            throw new TramaNoValidaException();

        this.origen = raw[3];
        // The masks stop the sign extension of negative bytes from reaching higher bits.
        this.numSerieOrigen = (raw[4] << 16) & 0x00ff0000;
        this.numSerieOrigen |= (raw[5] << 8) & 0x0000ff00;
        this.numSerieOrigen |= raw[6] & 0x000000ff;

        this.destino = raw[7];
        this.numSerieDestino = (raw[8] << 16) & 0x00ff0000;
        this.numSerieDestino |= (raw[9] << 8) & 0x0000ff00;
        this.numSerieDestino |= raw[10] & 0x000000ff;

        this.numSecuencia = raw[11];
        this.comando = raw[12];
        this.crc = (short) ((this.raw[longitud + 1] << 8) & (short) 0xff00);
        this.crc |= this.raw[longitud + 2] & 0x00ff;
    }

    public short getLongitud() {
        return this.longitud;
    }

    public byte getOrigen() {
        return this.origen;
    }

    public int getNumSerieOrigen() {
        return this.numSerieOrigen;
    }

    public byte getDestino() {
        return this.destino;
    }

    public int getNumSerieDestino() {
        return this.numSerieDestino;
    }

    public byte getNumSecuencia() {
        return this.numSecuencia;
    }

    public byte getComando() {
        return this.comando;
    }

    public short getCrc() {
        return this.crc;
    }

    // Building also overwrites longitud and crc with the computed values. The CRC covers only the
    // data after the length, not the start byte or the length; an error while building is logged
    // and yields an empty array.
    @Override
    public byte[] getBytes() {
        byte[] raw;
        if (this.raw.length > 0) {
            raw = this.raw;
        } else {
            raw = new byte[0];
            try {
                ByteArrayOutputStream trama = new ByteArrayOutputStream();
                byte[] datos = getData();
                this.longitud = (short) (datos.length + 2);
                this.crc = crc16(datos);
                trama.write(InicioTrama);
                trama.write((this.longitud >> 8) & 0x00ff);
                trama.write(this.longitud & 0x00ff);
                trama.write(datos, 0, datos.length);
                trama.write((this.crc >> 8) & 0x00ff);
                trama.write(this.crc & 0x00ff);
                raw = trama.toByteArray();
                trama.close();
            } catch (Exception e) {
                LogHelper.e(e.getMessage(), e);
            }
        }
        return raw;
    }

    // Being protected, it can be overridden by a subclass to append fields after the command;
    // getBytes sizes the length and CRC from whatever it returns.
    protected byte[] getData() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(this.origen);
        baos.write((this.numSerieOrigen >> 16) & 0x00ff);
        baos.write((this.numSerieOrigen >> 8) & 0x00ff);
        baos.write(this.numSerieOrigen & 0x00ff);

        baos.write(this.destino);
        baos.write((this.numSerieDestino >> 16) & 0x00ff);
        baos.write((this.numSerieDestino >> 8) & 0x00ff);
        baos.write(this.numSerieDestino & 0x00ff);

        baos.write(this.numSecuencia);
        baos.write(this.comando);
        byte[] buf = baos.toByteArray();
        baos.close();
        return buf;
    }

    protected short crc16(byte[] buffer) {
        return crc16(buffer, buffer.length);
    }

    // Byte-wise CRC-16 with polynomial 0x1021 and start value 0xFFFF, over the first length bytes
    // only; results at or above 0x8000 come back as negative shorts.
    public short crc16(byte[] buffer, int length) {
        int crc = 0xFFFF;
        for (int j = 0; j < length; j++) {
            crc = ((crc >> 8) | (crc << 8)) & 0xFFFF;
            crc ^= (buffer[j] & 0xFF);
            crc ^= ((crc & 0xFF) >> 4);
            crc ^= (crc << 12) & 0xFFFF;
            crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
        }
        return (short) (crc & 0xFFFF);
    }

    @Override
    public String toString() {
        return "Trama40{" +
                "longitud=" + longitud +
                ", origen=" + origen +
                ", numSerieOrigen=" + numSerieOrigen +
                ", destino=" + destino +
                ", numSerieDestino=" + numSerieDestino +
                ", numSecuencia=" + numSecuencia +
                ", comando=" + comando +
                ", crc=" + crc +
                '}';
    }
}
