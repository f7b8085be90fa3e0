/*
 * A one-method callback that receives a single value of type T.
 */
package com.qualario.agscontrols.data;

public interface GenericRunnable<T>
{
	public void run(T param);
}
