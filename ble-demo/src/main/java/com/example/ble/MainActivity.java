/*
 * Demo screen that drives an ObuInterface service from buttons. onCreate ends the activity at once
 * when the phone has no Bluetooth adapter; otherwise it starts the service and attaches click
 * listeners, with connect toggling by its label and read-card showing a status code or the card
 * balance. onResume and the connect button both ask the user to turn Bluetooth on with request
 * code 2, and onActivityResult closes the activity if that is refused. onDestroy closes the
 * service, and Back asks for confirmation before finishing.
 */
package com.example.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elterio.service.ObuInterface;

import etc.obu.data.CardInformation;
import etc.obu.data.ServiceStatus;

public class MainActivity extends Activity{
	
	/**
	 * Stays null when onCreate bails out for a missing adapter, which is why onDestroy and the
	 * disconnect branch test it before use.
	 */
	private ObuInterface bleApi = null;
	private Button connectButton;
	private Button readCardButton;
	private Button getVersionButton;
	private Button readElementButton;
	private TextView resultTextView;
    private BluetoothAdapter bluetoothAdapter = null;
	
	Context appContext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.main);
		
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //check whether the phone has Bluetooth or not.
        if(bluetoothAdapter == null){
            //device not have Bluetooth
            Toast.makeText(this,"Bluetooth is not available",Toast.LENGTH_LONG).show();
            // Calling finish inside onCreate makes Android skip onStart and onResume, so onResume
            // never dereferences the null adapter.
            finish();
            return;
        }
        else
        {
        	connectButton = (Button)findViewById(AppResources.ViewIds.btn_connect);
        	getVersionButton = (Button)findViewById(AppResources.ViewIds.btn_getVer);
        	readElementButton = (Button)findViewById(AppResources.ViewIds.btn_readEle);
        	readCardButton = (Button)findViewById(AppResources.ViewIds.btn_readCard);
        	resultTextView = (TextView)findViewById(AppResources.ViewIds.textView1);
        	
        	
            bleApi = new ObuInterface(this);
            bleApi.startService();
            
            //connects or disconnects the device.
            connectButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    
                    if(!bluetoothAdapter.isEnabled())
                    {
                    	Log.v("BluetoothAdapter","BluetoothAdapter.ACTION_REQUEST_ENABLE");
                    	Intent enableBtIntent = new Intent (BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 2 is the one onActivityResult handles; the connect action
                        // is not retried once Bluetooth comes on, so the user has to click again.
                        startActivityForResult(enableBtIntent,2);
                    }
                    else
                    {
                    	// Compares the button text literally with "Connect"; any other label, such
                    	// as a translated one, takes the disconnect branch.
                    	if(connectButton.getText().equals("Connect"))
                        {  
                    		Log.v("btnConnect","clickbtnConnect");
                    		// connectDevice waits for broadcasts that arrive on this thread
                    		new Thread(new Runnable() {
                    			public void run() {
                    				bleApi.connectDevice();
                    			}
                    		}).start();
                        }
                        else
                        {
                            if(bleApi != null)
                            {  
                            	bleApi.disconnectDevice();
                            }
                        } 
                    }
                }
            });
            
            // reads out the card information.
            readCardButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// card_data starts empty and is filled by writeCardInformation; a nonzero
                	// status is shown in hex, for example 255 as "0xff", while status 0 shows the
                	// balance divided by 100.0, so a balance of 1234 reads 12.34.
                	CardInformation card_data = new CardInformation();
                	// Called on the UI thread, unlike connectDevice above, so the listener returns
                	// only after the card call has returned.
                	ServiceStatus service_status = bleApi.writeCardInformation(card_data);
                	String resultString = service_status.getStatusCode()!=0 ? 
                				String.format ("读卡返回状态码为：0x%x", service_status.getStatusCode() ) :
                				String.format ("读卡成功，卡片余额为："+String.valueOf(card_data.getBalance()/100.0));
                	resultTextView.setText(resultString);	
                	}
            });
            
            getVersionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });     
            
            readElementButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            }); 
        }  
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// bleApi is null when the adapter check in onCreate failed, and there is then no service
		// to close.
		if(bleApi != null)
		{
			bleApi.closeService();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();

        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (!bluetoothAdapter.isEnabled()) 
        {
            Log.i("bleTest", "onResume - BT not enabled yet");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
   
        }
    }
	
	@Override
   public void onActivityResult(int requestCode, int resultCode, Intent Data) {
       switch (requestCode)
       {
           case 2:
                if(resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth has turned on ", Toast.LENGTH_SHORT).show();
					
                } else { // User did not enable Bluetooth or an error occurred 
                    Toast.makeText(this, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
                    finish();
                }
            
                break;
            default:
                Log.e("bleTest", "wrong request code");
                break;
        }
    }
	
	@Override
	public void onBackPressed()
	{
		// Replaces the default Back handling: the activity finishes only from the positive button,
		// and the negative button's null listener just dismisses the dialog.
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(AppResources.StringIds.popup_title)
			.setMessage(AppResources.StringIds.popup_message)
			.setPositiveButton(AppResources.StringIds.popup_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();	
				}
			})
			.setNegativeButton(AppResources.StringIds.popup_no, null)
			.show();
	}


}
