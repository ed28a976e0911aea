package com.garrivia.chickenfree.Activities;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.j_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements j_2 {
    public static ArrayList<Recipe> recipeList = null;
    public FirebaseAnalytics firebaseAnalytics;
    ImageView imageView;
    private BillingClient billingClient;
    public BackgroundTask backgroundTask;

    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };


    public static void shareRecipe(Context ctx, String shareText) {
        try {
            Resources resources = ctx.getResources();
            Intent plainTextIntent = new Intent(Intent.ACTION_SEND);
            plainTextIntent.setType("text/plain");
            PackageManager pm = ctx.getPackageManager();
            List<ResolveInfo> launchables = pm.queryIntentActivities(
                    plainTextIntent, 0);


            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

            for (int i = 0; i < launchables.size(); i++) {
                ResolveInfo lai = launchables.get(i);
                String packageName = lai.activityInfo.packageName;

                if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc")) {
                    continue;
                }//here you entre your packagename of your app which you havent to share
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName,
                        lai.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                if (packageName.contains("facebook") || packageName.contains("twitter")) {

                        intent.setType("text/plain");

                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }
                else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {

                    intent.setAction(Intent.ACTION_SEND);

                    intent.putExtra(Intent.EXTRA_TEXT, shareText);

                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");

                    intent.setType("message/rfc822");


                }
                else
                {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e1) {
                        intent.setType("text/plain");
                        e1.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }
                // add bluetooth at top
                if (packageName.contains("bluetooth")) {

                    intentList.add(0, new LabeledIntent(intent, packageName,
                            lai.loadLabel(pm), lai.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca")
                        || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm")
                        || packageName.contains("line.android") || packageName.contains(".android.talk"))) {

                    intentList.add(1, new LabeledIntent(intent, packageName,
                            lai.loadLabel(pm), lai.icon));
                } else {

                    intentList.add(new LabeledIntent(intent, packageName,
                            lai.loadLabel(pm), lai.icon));

                }

            }


            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(com.garrivia.japaneseRecipesNew.R.string.share_Recipe));
            intentList.remove(0);
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[ intentList.size() ]);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,extraIntents);
            ctx.startActivity(openInChooser);
        }catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }
    public static void shareText(Context ctx,String title,String shareText)
    {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setType("text/plain");
            try
            {
                if(title.equals("share")) {
                    ctx.startActivity(Intent.createChooser(intent, "Share Lune"));
                }else{
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.setPackage(title);
                    ctx.startActivity(intent);
                }
            }catch(ActivityNotFoundException e){
                e.printStackTrace();
            }
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }



    public static void applyLocale(Context ctx, Locale loc) {
        try {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            // hold current locale of the application
            Locale currentLocale = getCurrentLocale(conf);

            if (currentLocale != null && !currentLocale.equals(loc) && currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {

                Locale.setDefault(loc);
                // Create a new configuration
                Configuration newLocaleConf = new Configuration(conf);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    newLocaleConf.setLocale(loc);


                res.updateConfiguration(newLocaleConf, res.getDisplayMetrics());
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    public static void replaceFragment(Fragment fragment, String backStateName, FragmentManager supportFragmentManager, boolean addToback) {
		try {
			   FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			try{
			transaction.setCustomAnimations(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right
				);
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}

			transaction.b(com.garrivia.japaneseRecipesNew.R.id.frame_container,fragment, backStateName);
		 	if(addToback==false || supportFragmentManager.getBackStackEntryCount()!=0) {
				transaction.addToBackStack(backStateName);
			}

			transaction.a();
						Log.e("fragmenttransaction", "fragmenttransaction");
		}catch (Exception exp)
		{
			exp.printStackTrace();
		}
	}
    // method for activating premium

	private void handlePurchase(Purchase purchase) {
		try {
			if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
                try {
                    if (!purchase.g()) {
                        // Acknowledge the purchase if it hasn't already been acknowledged.
                        AcknowledgePurchaseParams.Builder builder=
                                AcknowledgePurchaseParams.newBuilder();
                       builder.a(purchase.d());
                        AcknowledgePurchaseParams params = builder.build();
                        billingClient.acknowledgePurchase(params, purchaseListener);
                    }
                }catch (Exception exp) {
                    try {
                        exp.printStackTrace();
                    } catch (Exception exp2) {
                        exp2.printStackTrace();
                    }
                }
                try {
                    String product_id = purchase.f();
                    if (product_id == null || product_id.isEmpty() || !(product_id.contains("monthly") || product_id.contains("annual") || product_id.contains("yearly") || product_id.contains("month") || product_id.contains("6month") || product_id.equals("lifetime_premium__iap"))) {

                        if (product_id == null || product_id.isEmpty() || !product_id.contains("removeads")) {
                            return;
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccessRemoveAds", bundle);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                        String purchaseToken = purchase.d();
                        String orderId = "unknown";
                        try {
                            orderId = purchase.a();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                        String purchaseState = "unknown";
                        try {
                            purchaseState = "" + purchase.c();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }

                        String post_url = "?type=premium&subsciptionid=" + URLEncoder.encode(product_id) + "&purchasetoken=" + URLEncoder.encode(purchaseToken) + "&purchaseState="
                                + URLEncoder.encode(purchaseState) + "&orderId=" + URLEncoder.encode(orderId);


                        if (product_id.contains("monthly")) {
                            post_url = post_url + "&subscription=monthly";
                        } else if (product_id.contains("annual") || product_id.contains("yearly") || product_id.contains("6month")) {
                            post_url = post_url + "&subscription=yearly";
                        } else if (product_id.contains("removeads") || product_id.contains("removeads")) {
                            post_url = post_url + "&subscription=removeads";
                        }
                        AppDataTask appDataTask = new AppDataTask(post_url);
                        appDataTask.execute();

                        BaseValues.removeads_IAP = true;
                        BaseValues.prefs.edit().putBoolean("removeads_app", true).apply();
                        try {
                            BaseValues.logAnalytics("User purchased removeads", product_id, BaseValues.simcountry + " " + BaseValues.possibleEmail, true);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("product_id", product_id);
                            Long value = 0L;
                            try {
                                if (product_id.contains("removeads")) {
                                    bundle.putString("product_name", "removeads");
                                    value = Long.parseLong(BaseValues.priceIAP_removeads);
                                }
                                if (product_id.contains("monthly")) {
                                    bundle.putString("product_name", "monthly premium cookbook");
                                    value = Long.parseLong(BaseValues.monthlyPrice);
                                } else if (product_id.contains("annual") || product_id.contains("yearly") || product_id.contains("6month")) {
                                    bundle.putString("product_name", "yearly premium cookbook");
                                    value = Long.parseLong(BaseValues.annualPrice);
                                }
                            } catch (NumberFormatException exp) {
                                exp.printStackTrace();
                            }
                            bundle.putLong("value", value);
                            bundle.putLong("price", value);
                            bundle.putString("currency", BaseValues.simcountry);
                            bundle.putInt("quantity", 1);
                            firebaseAnalytics.logEvent("iap", bundle);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }

                        return;
                    }
                    String purchaseToken = purchase.d();
                    String orderId = "unknown";
                    try {
                        orderId = purchase.a();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    String purchaseState = "unknown";
                    try {
                        purchaseState = "" + purchase.c();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                    String post_url = "?type=premium&subsciptionid=" + URLEncoder.encode(product_id) + "&purchasetoken=" + URLEncoder.encode(purchaseToken) + "&purchaseState="
                            + URLEncoder.encode(purchaseState) + "&orderId=" + URLEncoder.encode(orderId);


                    if (product_id.contains("monthly")) {
                        post_url = post_url + "&subscription=monthly";
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccessMonthly", bundle);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    } else if (product_id.contains("annual") || product_id.contains("yearly") || product_id.contains("6month")) {
                        post_url = post_url + "&subscription=yearly";
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccess6MonthAnnual", bundle);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    } else if (product_id.equals("lifetime_premium__iap")) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccessLifetime", bundle);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }

                    AppDataTask appDataTask = new AppDataTask(post_url);
                    appDataTask.execute();

                    BaseValues.premium = true;
                    BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
                    try {
                        Log.e("premium", "true from handle purchase");
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    try {
                        BaseValues.logAnalytics("User purchased premium", product_id, BaseValues.simcountry + " " + BaseValues.possibleEmail, true);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("product_id", product_id);
                        Long value = 0L;
                        try {
                            if (product_id.contains("monthly")) {
                                bundle.putString("product_name", "monthly premium cookbook");
                                value = Long.parseLong(BaseValues.monthlyPrice);
                            } else if (product_id.contains("annual") || product_id.contains("yearly") || product_id.contains("6month")) {
                                bundle.putString("product_name", "yearly premium cookbook");
                                value = Long.parseLong(BaseValues.annualPrice);
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                        bundle.putLong("value", value);
                        bundle.putLong("price", value);
                        bundle.putString("currency", BaseValues.simcountry);
                        bundle.putInt("quantity", 1);
                        firebaseAnalytics.logEvent("iap", bundle);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                } catch (Exception exp) {
                    exp.printStackTrace();
                }

			} else if (purchase.c() == Purchase.PurchaseState.PENDING) {
								// The purchase is pending: tell the user how it can be completed.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("purchasePending", bundle);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
				AlertDialog.Builder dialog=new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle("Sorry, Your purchase is still pending")
					.setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
					.setPositiveButton(getString(com.garrivia.japaneseRecipesNew.R.string.ok_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
												
						}
					});
				dialog.create().show();	
			}
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}

}
