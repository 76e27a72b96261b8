/*
 * Test printer built on AbstractEscPrinter. Every readiness check returns true, closePrinter does
 * nothing and there is no input stream. The output stream is an in-memory buffer, so a test can
 * read back exactly the bytes the base class wrote.
 */
package cn.valririo;

import cn.valririo.www.hardware.printer.AbstractEscPrinter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A local receipt printer for tests: what it is sent lands in out. */
public class BytesEscPrinter extends AbstractEscPrinter {
    public final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Override protected boolean isInitedOK() { return true; }
    @Override protected boolean hasPrinter() { return true; }
    @Override protected boolean isConnected() { return true; }
    @Override public String getName() { return "ESC"; }
    @Override public void closePrinter() { }
    @Override protected InputStream getPrinterInputStream() { return null; }
    @Override protected OutputStream getPrinterOutputStream() { return out; }
}
