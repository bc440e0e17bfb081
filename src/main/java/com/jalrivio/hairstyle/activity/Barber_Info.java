/*
 * Shows one barber shop's details screen, filling every view from values stored in the "barinfo"
 * preferences file rather than loading anything itself. onCreate reads the strings once and writes
 * the address, phone, bus, hours, description and name into text views. It loads the icon through
 * ImageLoader_img and turns three numeric rating strings into rows of five star images. Tapping
 * the phone text starts a call to the shown number unless that text is blank or the placeholder;
 * tapping the address only shows a toast.
 */
package com.jalrivio.hairstyle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivio.hairstyle.R;
import com.jalrivio.hairstyle.util.ImageLoader_img;
import com.jalrivio.hairstyle.util.PublicActivity;

/**
 * The fields hold views found once in onCreate; of them, only tell is read again later, by its
 * click listener.
 */
public class Barber_Info extends Activity {
	private TextView tell, bus, time, sciss, add, tname;
	private ImageView p1, p2, p3, p4, p5, p11, p22, p33, p44, p55, p111, p222, p333,
			p444, p555, baricon;
	private ImageLoader_img imageLoader;
	/**
	 * Same preferences file name that Barber_Pict reads business_id from, so both screens see the
	 * shop data stored under it.
	 */
	private final static String BARBERINFO = "barinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.barber_info);
		// Adds this activity to the shared PublicActivity.activityList, as Barber_Pict also does
		// in its initview.
		PublicActivity.activityList.add(this);
		imageLoader = new ImageLoader_img(this);
		// Every value here must already have been written to "barinfo" elsewhere; a missing key
		// falls back to the default given in each getString call.
		SharedPreferences share = getSharedPreferences(BARBERINFO, Context.MODE_PRIVATE);
		// The phone default is the same placeholder text the click listener below checks for, so a
		// shop with no stored number shows that text and a tap on it only raises a toast.
		String tel = share.getString("tel", "暂无");
		String addr = share.getString("addr", "未知区域");
		// Empty defaults leave these views blank and, for the three ratings, fall through every
		// star branch below.
		String buss = share.getString("bus", "");
		String bar_info = share.getString("bar_info", "");
		String times = share.getString("time", "");
		String product = share.getString("product", "");
		String decoration = share.getString("decoration", "");
		String service = share.getString("service", "");
		String name = share.getString("name", "");
		// The icon string is passed unchanged to ImageLoader_img.DisplayImage near the end of
		// onCreate.
		String icon = share.getString("icon", "");
		add = (TextView) findViewById(R.id.textView_add);
		add.setText(addr);
		tell = (TextView) findViewById(R.id.textView_tel);
		tell.setText(tel);
		bus = (TextView) findViewById(R.id.textView_bus);
		time = (TextView) findViewById(R.id.textView_time);
		sciss = (TextView) findViewById(R.id.textView_scissors);
		bus.setText(buss);
		sciss.setText(bar_info);
		time.setText(times);

		// p1..p5 are the product stars, p11..p55 the decoration stars and p111..p555 the service
		// stars, each row in the order its images are filled.
		p1 = (ImageView) findViewById(R.id.bar11);
		p2 = (ImageView) findViewById(R.id.bar22);
		p3 = (ImageView) findViewById(R.id.bar33);
		p4 = (ImageView) findViewById(R.id.bar44);
		p5 = (ImageView) findViewById(R.id.bar55);
		p11 = (ImageView) findViewById(R.id.bar111);
		p22 = (ImageView) findViewById(R.id.bar222);
		p33 = (ImageView) findViewById(R.id.bar333);
		p44 = (ImageView) findViewById(R.id.bar444);
		p55 = (ImageView) findViewById(R.id.bar555);
		p111 = (ImageView) findViewById(R.id.bar1111);
		p222 = (ImageView) findViewById(R.id.bar2222);
		p333 = (ImageView) findViewById(R.id.bar3333);
		p444 = (ImageView) findViewById(R.id.bar4444);
		p555 = (ImageView) findViewById(R.id.bar5555);
		// Ratings are matched as exact strings in half-point steps from 0.5 to 5; each whole point
		// sets one more image to the full star, and a trailing .5 sets the next image to the half
		// star. For example "3.5" makes p1 to p3 full and p4 half, leaving p5 untouched. Any other
		// text, such as "", "0", "3.0" or "6", matches no branch, so all five images keep whatever
		// background the layout gives them.
		if(product.equals("0.5")){ p1.setBackgroundResource(R.drawable.halfstar2x);
							  }else		if(product.equals("1")){ p1.setBackgroundResource(R.drawable.star2x);
										}else	if(product.equals("1.5")){ p1.setBackgroundResource(R.drawable.star2x);
																p2.setBackgroundResource(R.drawable.halfstar2x);
																}else 	if(product.equals("2")){ p1.setBackgroundResource(R.drawable.star2x);
															p2.setBackgroundResource(R.drawable.star2x);
															}else 	if(product.equals("2.5")){ p1.setBackgroundResource(R.drawable.star2x);
																p2.setBackgroundResource(R.drawable.star2x);
											                    p3.setBackgroundResource(R.drawable.halfstar2x);
																	}else  if(product.equals("3")){ p1.setBackgroundResource(R.drawable.star2x);
																	p2.setBackgroundResource(R.drawable.star2x);
													                p3.setBackgroundResource(R.drawable.star2x);
																	}else  if(product.equals("3.5")){ p1.setBackgroundResource(R.drawable.star2x);
																	p2.setBackgroundResource(R.drawable.star2x);
													                p3.setBackgroundResource(R.drawable.star2x);
													                p4.setBackgroundResource(R.drawable.halfstar2x);
																	}else  if(product.equals("4")){ p1.setBackgroundResource(R.drawable.star2x);
																	p2.setBackgroundResource(R.drawable.star2x);
													                p3.setBackgroundResource(R.drawable.star2x);
													                p4.setBackgroundResource(R.drawable.star2x);
													                }else  if(product.equals("4.5")&&product.length()>0){ p1.setBackgroundResource(R.drawable.star2x);
																	p2.setBackgroundResource(R.drawable.star2x);
													                p3.setBackgroundResource(R.drawable.star2x);
													                p4.setBackgroundResource(R.drawable.star2x);
													                p5.setBackgroundResource(R.drawable.halfstar2x); 
													                }else if(product.equals("5")&&product.length()>0){	                 
													                	p1.setBackgroundResource(R.drawable.star2x);
													    				p2.setBackgroundResource(R.drawable.star2x);
													    				p3.setBackgroundResource(R.drawable.star2x);
													    				p4.setBackgroundResource(R.drawable.star2x);
													    				p5.setBackgroundResource(R.drawable.star2x);}
													                    
		// Same half-step mapping as the product row, applied to the decoration rating and
		// p11..p55; for example "2.5" gives full stars on p11 and p22 and a half star on p33.
		if(decoration.equals("0.5")){ p11.setBackgroundResource(R.drawable.halfstar2x);
		  }else		if(decoration.equals("1")){ p11.setBackgroundResource(R.drawable.star2x);
						}else	if(decoration.equals("1.5")){ p11.setBackgroundResource(R.drawable.star2x);
												p22.setBackgroundResource(R.drawable.halfstar2x);
												}else 	if(decoration.equals("2")){ p11.setBackgroundResource(R.drawable.star2x);
											p22.setBackgroundResource(R.drawable.star2x);
											}else 	if(decoration.equals("2.5")){ p11.setBackgroundResource(R.drawable.star2x);
												p22.setBackgroundResource(R.drawable.star2x);
				                    p33.setBackgroundResource(R.drawable.halfstar2x);
												}else  if(decoration.equals("3")){ p11.setBackgroundResource(R.drawable.star2x);
												p22.setBackgroundResource(R.drawable.star2x);
								                p33.setBackgroundResource(R.drawable.star2x);
												}else  if(decoration.equals("3.5")){ p11.setBackgroundResource(R.drawable.star2x);
												p22.setBackgroundResource(R.drawable.star2x);
								                p33.setBackgroundResource(R.drawable.star2x);
								                p44.setBackgroundResource(R.drawable.halfstar2x);
												}else  if(decoration.equals("4")){ p11.setBackgroundResource(R.drawable.star2x);
												p22.setBackgroundResource(R.drawable.star2x);
								                p33.setBackgroundResource(R.drawable.star2x);
								                p44.setBackgroundResource(R.drawable.star2x);
								                }else  if(decoration.equals("4.5")&&decoration.length()>0){ p11.setBackgroundResource(R.drawable.star2x);
												p22.setBackgroundResource(R.drawable.star2x);
								                p33.setBackgroundResource(R.drawable.star2x);
								                p44.setBackgroundResource(R.drawable.star2x);
								                p55.setBackgroundResource(R.drawable.halfstar2x);
								                               }else if(decoration.equals("5")&&decoration.length()>0){	                 
											                	   p11.setBackgroundResource(R.drawable.star2x);
											                	   p22.setBackgroundResource(R.drawable.star2x);
											    				p33.setBackgroundResource(R.drawable.star2x);
											    				p44.setBackgroundResource(R.drawable.star2x);
											    				p55.setBackgroundResource(R.drawable.star2x);
				                } 
        // The service rating uses the same mapping on p111..p555; "5" is the only value that fills
        // all five with full stars, while "4.5" ends with a half star on p555.
        if(service.equals("0.5")){ p111.setBackgroundResource(R.drawable.halfstar2x);
		  }else		if(service.equals("1")){ p111.setBackgroundResource(R.drawable.star2x);
						}else	if(service.equals("1.5")){ p111.setBackgroundResource(R.drawable.star2x);
												p222.setBackgroundResource(R.drawable.halfstar2x);
												}else 	if(service.equals("2")){ p111.setBackgroundResource(R.drawable.star2x);
											p222.setBackgroundResource(R.drawable.star2x);
											}else 	if(service.equals("2.5")){ p111.setBackgroundResource(R.drawable.star2x);
											p222.setBackgroundResource(R.drawable.star2x);
				                    p333.setBackgroundResource(R.drawable.halfstar2x);
												}else  if(service.equals("3")){ p111.setBackgroundResource(R.drawable.star2x);
												p222.setBackgroundResource(R.drawable.star2x);
								                p333.setBackgroundResource(R.drawable.star2x);
												}else  if(service.equals("3.5")){ p111.setBackgroundResource(R.drawable.star2x);
												p222.setBackgroundResource(R.drawable.star2x);
								                p333.setBackgroundResource(R.drawable.star2x);
								                p444.setBackgroundResource(R.drawable.halfstar2x);
												}else  if(service.equals("4")){ p111.setBackgroundResource(R.drawable.star2x);
												p222.setBackgroundResource(R.drawable.star2x);
								                p333.setBackgroundResource(R.drawable.star2x);
								                p444.setBackgroundResource(R.drawable.star2x);
								                }else  if(service.equals("4.5")&&service.length()>0){ p111.setBackgroundResource(R.drawable.star2x);
												p222.setBackgroundResource(R.drawable.star2x);
								                p333.setBackgroundResource(R.drawable.star2x);
								                p444.setBackgroundResource(R.drawable.star2x);
								                p555.setBackgroundResource(R.drawable.halfstar2x); 
								                }else if(service.equals("5")&&service.length()>0){	                 
											                	p111.setBackgroundResource(R.drawable.star2x);
											    				p222.setBackgroundResource(R.drawable.star2x);
											    				p333.setBackgroundResource(R.drawable.star2x);
											    				p444.setBackgroundResource(R.drawable.star2x);
											    				p555.setBackgroundResource(R.drawable.star2x);}

		// The icon is loaded only after the star rows are set, using the loader created at the top
		// of onCreate.
		baricon = (ImageView) findViewById(R.id.bar_info_icon);
		imageLoader.DisplayImage(icon, this, baricon, 100);
		tname = (TextView) findViewById(R.id.bar_info_name);
		tname.setText(name);
		// The listener reads the number back from the text view at tap time rather than from tel,
		// so it dials exactly what is displayed.
		tell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneno = tell.getText().toString();
				// A blank or whitespace-only number, or the default text, only shows a toast and
				// returns before any call intent is built.
				if (phoneno == null || "".equals(phoneno.trim()) || "暂无".equals(phoneno)) {
					Toast.makeText(getApplicationContext(),"没有电话号码",Toast.LENGTH_SHORT).show();
					return;
				}
				// ACTION_CALL asks the system to place the call directly, with "tel:" prefixed to
				// the raw displayed text; the number is not reformatted or checked beyond the test
				// above.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phoneno));
				startActivity(intent);
			}
		});
		// The address view has no map or navigation action; every tap just shows a fixed toast.
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "亲，耐心等待我们更新此地位功能哦！", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
