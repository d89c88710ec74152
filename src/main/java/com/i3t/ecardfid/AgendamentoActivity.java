/*
 * Entry screen for scheduling. One button opens RecursosAgendamentoActivity to book a service and
 * another opens ConsultarAgendamentosActivity to list bookings. The back button calls
 * onBackPressed and the top image calls openSiteURL. findViews must run after setContentView,
 * because it looks views up in the inflated layout and registers this activity as their single
 * click listener.
 */
package com.i3t.ecardfid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AgendamentoActivity extends ECardFidActivity implements View.OnClickListener {
    private ImageView imageViewCalendarSearch;
    private TextView textViewConsultar;
    private ImageView imageViewCalendarSchedule;
    private Button buttonAgendarServico;
    private TextView textViewAgendar;
    private RelativeLayout topButtons;
    private TextView LabelTitle;
    private ImageButton BackImageButtom;
    private ImageView topImage;
	private void findViews(){
		topImage =  (ImageView)findViewById( R.id.top_image );
		topButtons =  (RelativeLayout)findViewById( R.id.top_buttons );
		LabelTitle =  (TextView)findViewById( R.id.LabelTitle );
		BackImageButtom =  (ImageButton)findViewById( R.id.BackImageButtom );
		textViewAgendar =  (TextView)findViewById( R.id.textView_agendar );
		buttonAgendarServico =  (Button)findViewById( R.id.button_agendarServico );
		imageViewCalendarSchedule =  (ImageView)findViewById( R.id.imageView_calendarSchedule );
		textViewConsultar =  (TextView)findViewById( R.id.textView_consultar );
		buttonConsultarAgenda =  (Button)findViewById( R.id.button_consultarAgenda );
		imageViewCalendarSearch =  (ImageView)findViewById( R.id.imageView_calendarSearch );		

		topImage.setOnClickListener( this ); 
		BackImageButtom.setOnClickListener( this ); 
		buttonAgendarServico.setOnClickListener( this ); 
		buttonConsultarAgenda.setOnClickListener( this ); 
	}
	@Override
	public void onClick(View v) {        
		// Dispatch compares view references, so only the four views registered in findViews
		// trigger anything; any other view is ignored.
		if(v== BackImageButtom) {
        onBackPressed();
		}else
		if(v== buttonAgendarServico) {
			startActivity(new Intent(this, RecursosAgendamentoActivity.class));
		}else
		if(v==buttonConsultarAgenda) {
			startActivity(new Intent(this, ConsultarAgendamentosActivity.class));
		}else
		if(v== topImage) {
			openSiteURL(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agendamento);
		findViews();
		
		
    }
	/**
	 * Assigned in findViews like the fields above it, so onClick can compare against it.
	 */
	private Button buttonConsultarAgenda;

}
