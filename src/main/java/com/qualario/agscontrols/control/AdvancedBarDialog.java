/*
 * Hosts a dialog body inflated into this frame and builds, on request, a separate
 * title-and-buttons bar whose clicks report to one listener. Each constructor sets the default
 * labels and an empty title, then init calls setContent, which subclasses may override to inflate
 * a different layout. Because setContent runs inside the constructor, an override sees subclass
 * fields before their initializers have run. The OK click reaches the listener only when validate
 * returns true, so subclasses gate confirmation by overriding validate; cancel is never gated.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualario.agscontrols.R;
import com.qualario.agscontrols.util.ScreenHelper;

public class AdvancedBarDialog extends FrameLayout 
{
	/**
	 * Protected so subclasses can change the button texts; they are read when getButtons builds
	 * the bar, not afterwards.
	 */
	protected String				buttonOkLabel;
	protected String 				buttonCancelLabel;
	/**
	 * When null, both bar buttons do nothing on click.
	 */
	private OnAdvancedBarDialogListener onAdvancedBarDialogListener = null;
	private String 				titulo;
	
	// CONSTRUCTORES
	public AdvancedBarDialog(Context context)
	{
		super(context);
		buttonOkLabel = "Aceptar";
		buttonCancelLabel = "Cancelar";
		titulo = "";
		init(context);
	}

	public AdvancedBarDialog(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		buttonOkLabel = "Aceptar";
		buttonCancelLabel = "Cancelar";
		titulo = "";
		init(context);
	}

	public AdvancedBarDialog(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		buttonOkLabel = "Aceptar";
		buttonCancelLabel = "Cancelar";
		titulo = "";
		init(context);
	}
	
	public OnAdvancedBarDialogListener getOnAdvancedBarDialogListener() {
		return onAdvancedBarDialogListener;
	}

	public void setOnAdvancedBarDialogListener( OnAdvancedBarDialogListener onAdvancedBarDialogListener) {
		this.onAdvancedBarDialogListener = onAdvancedBarDialogListener;
	}

	public String getTitulo() {
		return titulo;
	}

	/**
	 * Only stored; a bar already returned by getButtons keeps the title it had when it was built.
	 */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	// MÉTODOS PRIVADOS Y PROTEGIDOS
	private void init(Context context)
	{		
		// ESTABLECER OBJETOS
		setContent();
	}
	
	/**
	 * Looks up the message view inside the inflated body; if the layout has none, the text is
	 * dropped silently. Returns this for chaining.
	 */
	public AdvancedBarDialog setMessage(String message)
	{
		TextView tvMessage = (TextView)findViewById(R.id.AdvancedBarDialog_tvMessage);
		
		if (tvMessage != null)
			tvMessage.setText(message);
		
		return this;
	}
	
	protected void setContent()
	{
		inflateView(R.layout.advancedbardialog);
	}
	
	protected void inflateView(int id)
	{
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(id, this,true);
	}
	
	protected boolean validate()
	{
		return true;
	}
	
	/**
	 * Inflates with attachToRoot false, so the bar takes layout params from this frame but is not
	 * added to it; the caller must place it. Each call builds new views.
	 */
	public ViewGroup getButtons()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View view = inflater.inflate(R.layout.advancedbardialog_buttons, this, false);
		
		TextView tvText = (TextView)view.findViewById(R.id.AdvancedBarContainerButtons_tvText);
		if (tvText != null)
			tvText.setText(titulo);
		
		AdvancedButton abOk = (AdvancedButton)view.findViewById(R.id.AdvancedBarContainerButtons_abOk);
		
		if (abOk != null)
		{
			abOk.setText(buttonOkLabel);
			abOk.setCompoundDrawablePadding(ScreenHelper.instance().dpiToPx(6));
			abOk.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Short-circuits, so validate is not called when no listener is set.
					if (onAdvancedBarDialogListener != null && validate())
						onAdvancedBarDialogListener.onAdvancedBarDialogOk();
				}
			});
		}
		
		AdvancedButton abCancel = (AdvancedButton)view.findViewById(R.id.AdvancedBarContainerButtons_abCancel);
		
		if (abCancel != null)
		{
			abCancel.setText(buttonCancelLabel);
			abCancel.setCompoundDrawablePadding(ScreenHelper.instance().dpiToPx(6));
			abCancel.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					if (onAdvancedBarDialogListener != null)
						onAdvancedBarDialogListener.onAdvancedBarDialogCancel();
				}
			});
		}
		
		return (ViewGroup)view;
	}
	
	public interface OnAdvancedBarDialogListener
	{
		public void onAdvancedBarDialogOk();
		public void onAdvancedBarDialogCancel();
	}
}
