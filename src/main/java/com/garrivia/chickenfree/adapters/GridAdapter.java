/*
 * Feeds a RecyclerView grid from two parallel lists: viewTypes names the row kind at each
 * position, and itemValues gives, for that position, an index into topChips, nativeAds or
 * collections. onCreateViewHolder inflates a layout and holder for each kind, and it records where
 * unified native ad rows sit so that updateNativeAds can refresh one when the ad list grows.
 * onBindViewHolder fills the holder and wires its clicks. Chip and collection clicks either pass a
 * deep link to MainActivity, or open a GridFragment with a serialized Category through the
 * NavController or a fragment transaction, chosen by BaseValues.newTransition, and then try
 * interstitial ads. Most steps run in their own try block, so a failure logs a stack trace and
 * leaves only that part of the row unset.
 */
package com.garrivia.chickenfree.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.japaneseRecipesNew.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final Pattern bullet = Pattern.compile("\\*\\*");
	/**
	 * Ads loaded so far. An advanced ad row reads from this list by its itemValue, and
	 * updateNativeAds replaces the whole list.
	 */
	ArrayList<UnifiedNativeAd> nativeAds;
	Context context;
	NavController navController;
	/**
	 * Both counts are only shown on the top card, where followerCount sits under the collections
	 * label.
	 */
	private int recipeCount, followerCount;
	private final ArrayList<Collection> collections;
	/**
	 * Adapter positions of "nativeADAdvanced" rows, in the order their holders were first created.
	 * Each position appears at most once.
	 */
	private ArrayList<Integer> advancedAdPositions = new ArrayList<>();
	/**
	 * Background colours for single chips. A colour is picked by itemValue modulo 4, so at least
	 * four entries are expected.
	 */
	private int[] cardColors;
	private final JSONArray topChips;
	/**
	 * Row kind per position. Its size is the item count, and itemValues must have an entry at
	 * every one of its positions.
	 */
	private final ArrayList<String> viewTypes;
	/**
	 * Per-position index into topChips, nativeAds or collections, depending on the row kind at
	 * that position.
	 */
	private final ArrayList<Integer> itemValues;
	/**
	 * Selects the top card layout and decides whether the top card is bound at all. It may be
	 * null, and every comparison checks for that first.
	 */
	private final String listType;
	private final FragmentManager fragmentManager;
	private final ImageLoader imageLoader;
	MainActivity activity;
	
	
	public GridAdapter(ArrayList<Collection> collections, JSONArray topChips, ArrayList<String> viewTypes, ArrayList<Integer> itemValues, String listType, int[] cardColors,
		Typeface blackFont, Typeface regularFont, Typeface semibold, FragmentManager fragmentManager,
		ImageLoader imageLoader, CollectionsFragment fragment, boolean fromMyCollections,
		MainActivity activity, Category category, int recipeCount, int followerCount, BaseValues global2, boolean isFork, ArrayList<UnifiedNativeAd> nativeAds, Context context, NavController navController) {
		this.cardColors = cardColors;
		this.collections = collections;
		this.topChips = topChips;
		this.viewTypes = viewTypes;
		this.itemValues = itemValues;
		this.listType = listType;
		this.fragmentManager = fragmentManager;
		this.imageLoader = imageLoader;
		this.activity = activity;
		this.recipeCount = recipeCount;
		this.followerCount = followerCount;
		this.nativeAds = nativeAds;
		this.context = context;
		this.navController = navController;
		int position=0;
		// An empty collections list makes nextInt(0) throw, and a null category throws on the
		// first call. Both are caught, so the category simply keeps no image.
		try {
			// Without an image of its own, the category borrows one from a random collection
			if(category.getImgUrl()==null || category.getImgUrl().isEmpty()){
			 position = new Random().nextInt(collections.size());
				category.setImgUrl(collections.get(position).getImgUrl());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	// Rebinds the ad slot that matches the newest loaded ad
	public void updateNativeAds(ArrayList<UnifiedNativeAd> nativeAds){
		try{
		this.nativeAds = nativeAds;
		// The newest ad has index size-1, and the same index is used in advancedAdPositions: with
		// two ads loaded, index 1 picks the second advanced slot created. If that slot has not
		// been created yet, or the list is empty, get throws and the exception is swallowed
		// without a rebind. The row then reads the new list the next time it is bound.
		int position = advancedAdPositions.get(nativeAds.size() - 1);
		notifyItemChanged(position);
		}catch (Exception e){}
	}
	
	/**
	 * Holder for a unified native ad row. The ad's assets go into the headline, call-to-action,
	 * icon and price views, while placeholder stands in until an ad is available.
	 */
	private class AdvancedNativeAdHolder extends RecyclerView.ViewHolder {
		final UnifiedNativeAdView adView;
		final ImageView thumb;
		final ImageView placeholder;
		final ImageView appIcon;
		final TextView headline;
		final TextView callToAction;
		final CardView card;
		public TextView timeText;
		final LinearLayout mainLayout;
		final LinearLayout adLayout;
		public AdvancedNativeAdHolder(View itemView) {
			super(itemView);
			headline=itemView.findViewById(R.id.cattitletext1);
			callToAction=itemView.findViewById(R.id.catfavstext1);
			adView=itemView.findViewById(R.id.adviewNative);
			thumb=itemView.findViewById(R.id.catimageView1);
			placeholder = itemView.findViewById(R.id.dummy_img);
			appIcon=itemView.findViewById(R.id.appinstall_app_icon);
			card=itemView.findViewById(R.id.cardSingleList);
			mainLayout = itemView.findViewById(R.id.mMainLinCards);
			adLayout = itemView.findViewById(R.id.adviewLinear);
			timeText = itemView.findViewById(R.id.time_text_grid);
			
		}
	}
	
	@Override
	public int getItemCount() {
		return viewTypes.size();
	}
	
	// Every position is its own view type; the layout is chosen from viewTypes by position
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	/**
	 * getItemViewType returns the position, so viewType here is an adapter position. While the
	 * lists stay unchanged, a holder is only bound at the position it was created for.
	 */
	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if (viewTypes.get(viewType).equals("topCard")) {
			View v;
			// Search, favourites and forks lists get the empty top card layout. Any other
			// listType, including null, gets the full one.
			if (listType != null && (listType.equals("search") || (listType.equals("favourites")) || listType.equals("forks"))) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_top_card_empty, parent, false);
				
			} else {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_top_card, parent, false);
				
			}
			viewHolder = new TopCardHolder(v);
		} else if (viewTypes.get(viewType).equals("topChip")) {
			final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_topchip_new_chips, parent, false);
			viewHolder = new ChipHolder(v);
		} else if (viewTypes.get(viewType).equals("topChipList")) {
			final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topchip_wrap_view_grid, parent, false);
			viewHolder = new ChipListHolder(v);
		} else if (viewTypes.get(viewType).equals("nativeAD")) {
			final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_grid_final, parent, false);
			viewHolder = new NativeAdHolder(v);
		} else if (viewTypes.get(viewType).equals("nativeADAdvanced")) {
			final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_single_nativead_card, parent, false);
			viewHolder = new AdvancedNativeAdHolder(v);
			try {
				// The position is recorded at creation so updateNativeAds can find the row. The
				// contains check stops a recreated holder from adding its position a second time.
				if (!advancedAdPositions.contains(viewType))
					advancedAdPositions.add(viewType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any kind not matched above, such as a collection row, gets a collection card.
			final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_collections_card, parent, false);
			viewHolder = new CollectionHolder(v);
		}
		
		return viewHolder;
	}
	
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// itemValue is read before the kind is checked, so itemValues needs an entry at each
		// position, even for rows that ignore it.
		final int itemValue = itemValues.get(position);
		if (viewTypes.get(position).equals("topCard")) {
			TopCardHolder topCardHolder = (TopCardHolder) holder;
			if (listType != null && (listType.equals("categorycollection") ||
					listType.equals("search") || listType.equals("forks"))) {
				// For category collection, search and forks lists, the top card is left as
				// inflated.
				return;
			} else {
				try {
					
					// Follow and download buttons are hidden here. Each later field is set in its
					// own try, so one failing view does not stop the rest.
					topCardHolder.followButtonLayout.setVisibility(View.GONE);
					topCardHolder.downloadButtonLayout.setVisibility(View.GONE);
					try {
						topCardHolder.categoryName.setText(context.getString(R.string.new_your_collections));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {
						topCardHolder.followersLabel.setText(context.getString(R.string.collections));
						topCardHolder.followersCount.setText(String.valueOf(followerCount));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						topCardHolder.recipeCount.setText(String.valueOf(recipeCount));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (recipeCount == 0) {
							topCardHolder.followersCount.setText("-");
						} else {
							topCardHolder.recipeCount.setText(String.valueOf(recipeCount));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else if (viewTypes.get(position).equals("topChipList")) {
			ChipListHolder chipListHolder = (ChipListHolder) holder;
			try {
				// Clearing first stops a rebind from adding a second set of chips to the same
				// FlexboxLayout.
				chipListHolder.chipsLayout.removeAllViews();
				for (int i = 0; i < topChips.length(); i++) {
					// Each chip is inflated with the flexbox as its parent for layout parameters
					// but is not attached. It is added at the end of the loop, once its click
					// listener is set.
					ViewGroup chipLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.topchip_new_chips, chipListHolder.chipsLayout, false);
					TextView textView = chipLayout.findViewById(R.id.topchiptext);
					textView.setText(topChips.getJSONObject(i).getString("name"));
					CardView chipView = chipLayout.findViewById(R.id.topchipview);
					chipView.setCardBackgroundColor(Color.parseColor("#e4e4e4"));
					// The loop index is copied into a final local so that each listener reads the
					// chip it was created for.
					final int index = i;
					chipLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								// A category value containing the site host is treated as a link
								// and routed through MainActivity.handleDeepLink. Any other value
								// is a category database name.
								if (topChips.getJSONObject(index).getString("category").contains("thecookbk.com")) {
									((MainActivity)context).handleDeepLink(topChips.getJSONObject(index).getString("category"), topChips.getJSONObject(index).getString("name"), false, navController);
								} else {
									// newTransition chooses between two paths. One navigates with
									// the NavController and fade animations; the other replaces
									// frame_container with a new GridFragment and slide
									// animations. Both pass the same "category" and "type"
									// arguments.
									if (BaseValues.newTransition) {
										Bundle bundle = new Bundle();
										Category category = new Category();
										category.setDbname(topChips.getJSONObject(index).getString("category"));
										category.setName(topChips.getJSONObject(index).getString("name"));
										
										bundle.putSerializable("category", category);
										bundle.putString("type", "category");
										NavOptions.Builder navOptions = new NavOptions.Builder();
										navOptions.setEnterAnim(android.R.anim.fade_in);
										navOptions.setExitAnim(android.R.anim.fade_out);
										navController.navigate(R.id.gridFragmentDestination, bundle, navOptions.build());							}
									else {
										FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
										final Fragment f = new GridFragment();
										try {
											fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
																		 android.R.anim.slide_out_right);
										} catch (Exception e) {
											e.printStackTrace();
										}
										Bundle bundle = new Bundle();
										Category category = new Category();
										
										category.setDbname(topChips.getJSONObject(index).getString("category"));
										category.setName(topChips.getJSONObject(index).getString("name"));
										
										bundle.putSerializable("category", category);
										bundle.putString("type", "category");
										f.setArguments(bundle);
										fragmentTransaction.replace(R.id.frame_container, f);
										// The transaction goes on the back stack under the chip's
										// name, so Back returns to this grid.
										fragmentTransaction.addToBackStack(topChips.getJSONObject(index).getString("name"));
										fragmentTransaction.commit();
										Log.e("fragmenttransaction", "fragmenttransaction");
									}
										try {
											// The first-category interstitial runs only while
											// exiting is false, and it resets both
											// counters at that point.
											if (!MainActivity.exiting) {
												((MainActivity)context).showInterstitialAd(
														"First category");
												MainActivity.adRequestCount = 0;
												MainActivity.adImpressionCount = 0;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									
									// An ad is attempted after every category open. The online
									// attempt runs only if the offline one returns without throwing.
									try {
										((MainActivity)context).showOfflineInterstitial("category ad");
										
										try {
											((MainActivity)context).showOnlineInterstitial("category ad");
										} catch (Exception e) {
											e.printStackTrace();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								// Analytics is logged for every chip click, whether it was a deep
								// link or not. The label is "name #category": a chip named Soups
								// with category soups gives "Soups #soups".
								BaseValues.logAnalytics("topchip category page", "Topchip clicked", topChips.getJSONObject(index).getString("name") + " #" + topChips.getJSONObject(index).getString("category"), false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					chipListHolder.chipsLayout.addView(chipLayout);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (viewTypes.get(position).equals("topChip")) {
			final ChipHolder chipHolder = (ChipHolder) holder;
			// A row whose index is past the end of topChips returns early, leaving the card as
			// inflated.
			if (topChips.length() <= itemValue) {
				return;
			}
			try {
				final String name = topChips.getJSONObject(itemValue).getString("name");
				// The upper-cased name is what is displayed. The original name is still what goes
				// into the Category when the chip is clicked.
				final String toShow = name != null ? name.toUpperCase() : name;
				chipHolder.chipText.setText(toShow);
				// The card's tag keeps the chip's category value.
				chipHolder.chipCard.setTag(topChips.getJSONObject(itemValue).getString("category"));
				chipHolder.chipCard.setVisibility(View.VISIBLE);
				try {
					// The colour cycles through four entries: itemValue 6 uses cardColors[2]. With
					// fewer than four colours, the index exception is caught and the card keeps
					// its default background.
					chipHolder.chipCard.setCardBackgroundColor(cardColors[itemValue % 4]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				chipHolder.chipCard.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// Same routing as the chips in the chip list, but this path logs no
							// analytics event.
							if (topChips.getJSONObject(itemValue).getString("category").contains("thecookbk.com")) {
								((MainActivity)context).handleDeepLink(topChips.getJSONObject(itemValue).getString("category"), topChips.getJSONObject(itemValue).getString("name"), false, navController);
							} else {
								try {
							
							if (BaseValues.newTransition) {
								Bundle bundle = new Bundle();
								Category category = new Category();
								
								category.setDbname(topChips.getJSONObject(itemValue).getString("category"));
								category.setName(topChips.getJSONObject(itemValue).getString("name"));
								
								bundle.putSerializable("category", category);
								bundle.putString("type", "category");
								NavOptions.Builder navOptions = new NavOptions.Builder();
								navOptions.setEnterAnim(android.R.anim.fade_in);
								navOptions.setExitAnim(android.R.anim.fade_out);
								navController.navigate(R.id.gridFragmentDestination, bundle, navOptions.build());
							}
							else {
								final Fragment f = new GridFragment();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								try {
									fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
												  android.R.anim.slide_out_right);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Bundle bundle = new Bundle();
								Category category = new Category();
								
								category.setDbname(topChips.getJSONObject(itemValue).getString("category"));
								category.setName(topChips.getJSONObject(itemValue).getString("name"));
								
								bundle.putSerializable("category", category);
								bundle.putString("type", "category");
								f.setArguments(bundle);
								fragmentTransaction.replace(R.id.frame_container, f);
								// The back stack entry is named after the category name, which
								// here equals the chip name.
								fragmentTransaction.addToBackStack(category.getName());
								fragmentTransaction.commit();
								Log.e("fragmenttransaction", "fragmenttransaction");
							}
								try {
									if (!MainActivity.exiting) {
										((MainActivity)context).showInterstitialAd(
												"First category");
										MainActivity.adRequestCount = 0;
										MainActivity.adImpressionCount = 0;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							
							try {
								((MainActivity)context).showOfflineInterstitial("category ad");
								
								try {
									((MainActivity)context).showOnlineInterstitial("category ad");
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (viewTypes.get(position).equals("nativeAD")) {
			NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
			try {
				// The first bind adds an AdView to nativeLayout and sends a request; later binds keep it.
				if (nativeAdHolder.nativeLayout.findViewWithTag("bannerAd") != null) return;
				// The banner takes its size from the activity's adSize and its unit id from
				// resources. The request builder marks the listed devices as test devices.
				AdView adView = new AdView(activity);
				adView.setTag("bannerAd");
				adView.setAdSize(activity.adSize);
				adView.setAdUnitId(activity.getString(R.string.native_admob_id));
				nativeAdHolder.nativeLayout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
						.addTestDevice("608E23521B48662225994B2D30DA1641")
						.build();
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (viewTypes.get(position).equals("nativeADAdvanced")) {
			try {
				AdvancedNativeAdHolder nativeAdHolder = (AdvancedNativeAdHolder) holder;
				// An ad that has not loaded yet, meaning itemValue is at or beyond the list size,
				// leaves nativeAd null, and the placeholder is shown instead.
				UnifiedNativeAd nativeAd = null;
				if (nativeAds.size() > itemValue)
					nativeAd = nativeAds.get(itemValue);
				if (nativeAd != null) {
					// Each asset view is registered with the UnifiedNativeAdView before
					// setNativeAd, so the ad SDK knows which views hold which assets. The price
					// asset reuses timeText.
					nativeAdHolder.adView.setHeadlineView(nativeAdHolder.headline);
					nativeAdHolder.adView.setCallToActionView(nativeAdHolder.callToAction);
					nativeAdHolder.adView.setIconView(nativeAdHolder.appIcon);
					nativeAdHolder.adView.setPriceView(nativeAdHolder.timeText);
					
					// The media view is looked up inside the ad view. A failure to set its scale
					// type does not stop the rest of the binding.
					MediaView mediaView = (MediaView) nativeAdHolder.adView.findViewById(R.id.appinstall_media);
					
					try {
						mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					nativeAdHolder.adView.setMediaView(mediaView);
					
					try {
						((TextView) nativeAdHolder.adView.getHeadlineView()).setText(nativeAd.getHeadline());
						((TextView) nativeAdHolder.adView.getCallToActionView()).setText(nativeAd.getCallToAction());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// A missing price hides the view with INVISIBLE rather than GONE, so its
						// space in the card is kept.
						if (nativeAd.getPrice() == null)
							nativeAdHolder.adView.getPriceView().setVisibility(View.INVISIBLE);
						else {
							nativeAdHolder.adView.getPriceView().setVisibility(View.VISIBLE);
							((TextView) nativeAdHolder.adView.getPriceView()).setText(nativeAd.getPrice());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The ad is handed to the view only after every asset text is set. Only then
					// is the placeholder swapped out.
					nativeAdHolder.adView.setNativeAd(nativeAd);
					nativeAdHolder.placeholder.setVisibility(View.GONE);
					nativeAdHolder.adView.setVisibility(View.VISIBLE);
				} else {
					nativeAdHolder.adView.setVisibility(View.GONE);
					nativeAdHolder.placeholder.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		  else{
			try {
			CollectionHolder collectionHolder = (CollectionHolder) holder;
				
				// itemValue indexes collections. An out-of-range index throws and is caught by the
				// outer try, leaving the card unbound and without a click listener.
				if (collections.get(itemValue) != null) {
						
						//COLLECTION IMAGE
						try {
							// A value is loaded remotely when it is non-empty and contains ".jpg",
							// ".webp" or "http", ignoring case; a name such as cake.JPG matches.
							// Any other value is treated as a drawable resource name.
							if (collections.get(itemValue).getImgUrl() != null && !collections.get(itemValue).getImgUrl().isEmpty() && (collections.get(itemValue).getImgUrl().toLowerCase().contains(".jpg") || collections.get(itemValue).getImgUrl().toLowerCase().contains(".webp") || collections.get(itemValue).getImgUrl().toLowerCase().contains("http")))
								imageLoader.displayImage(collections.get(itemValue).getImgUrl(), collectionHolder.thumb, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}
									
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
							
							else try {
									// getIdentifier returns 0 when no drawable has that name. In
									// that case the collection's stored resource id is used
									// instead.
									int id = activity.getResources().getIdentifier(collections.get(itemValue).getImgUrl(), "drawable", activity.getPackageName());
									if (id == 0) id = collections.get(itemValue).getImgResource();
									
								collectionHolder.thumb.setImageResource(id);
								} catch (
								Exception e) {
									// The stored resource id is also used when the name lookup or
									// setImageResource throws.
									collectionHolder.thumb.setImageResource(collections.get(itemValue).getImgResource());
									e.printStackTrace();
								}
						} catch (Exception e) {
							e.printStackTrace();
						}
						//COLLECTION NAME
						try {
							collectionHolder.dishName.setText(collections.get(itemValue).getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						//COLECTION RECIPE COUNT
						try {
							// The text is the count, a space, then the localized recipes string: a
							// count of 12 gives "12" followed by that word.
							collectionHolder.timeText.setText(collections.get(itemValue).getRecipeCount() + " " +
										   activity.getString(R.string.recipes));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						// The listener looks up the collection when clicked, so it sees the list
						// contents at that moment, not at bind time.
						collectionHolder.card.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								try {
									Collection collection = collections.get(itemValue);
									// A collection opens when it has recipes, or when its deeplink
									// mentions "fork" or "favourites", even with a count of zero.
									// With zero recipes and a null deeplink the snackbar below is
									// shown.
									if (collection.getRecipeCount() > 0 || (collection.getDeeplink() != null && (collection.getDeeplink().contains("fork") || collection.getDeeplink().contains("favourites")))) {
										// Only a non-empty deep link that contains the site host
										// and is not a "/collections/" link goes to
										// handleDeepLink. Collection links and all other
										// collections open the in-app grid.
										if (collection.getDeeplink()!=null && !collection.getDeeplink().isEmpty() && !collection.getDeeplink().contains("/collections/") && collection.getDeeplink().contains("thecookbk.com")) {
											((MainActivity)context).handleDeepLink(collection.getDeeplink(), collection.getName(), false, navController);
										}
										else {
												try {
													
													if (BaseValues.newTransition) {
														Bundle bundle = new Bundle();
														Category category = new Category();
														
														category.setName(collection.getName());
														category.setImgUrl(collection.getImgUrl());
														// The database name is the collection name plus
														// "-collection": "Desserts" gives
														// "Desserts-collection". The type is sent as
														// "categorycollection" rather than "category".
														category.setDbname(collection.getName() + "-collection");
														
														bundle.putSerializable("category", category);
														bundle.putString("type", "categorycollection");
														NavOptions.Builder navOptions = new NavOptions.Builder();
														navOptions.setEnterAnim(android.R.anim.fade_in);
														navOptions.setExitAnim(android.R.anim.fade_out);
														navController.navigate(R.id.gridFragmentDestination, bundle, navOptions.build());							}
													else {
														final Fragment f = new GridFragment();
														FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
														try {
															fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
																			  android.R.anim.slide_out_right);
														} catch (Exception e) {
															e.printStackTrace();
														}
														Bundle bundle = new Bundle();
														Category category = new Category();
														
														category.setName(collection.getName());
														category.setImgUrl(collection.getImgUrl());
														category.setDbname(collection.getName() + "-collection");
														
														bundle.putSerializable("category", category);
														bundle.putString("type", "categorycollection");
														f.setArguments(bundle);
														fragmentTransaction.replace(R.id.frame_container, f);
														fragmentTransaction.addToBackStack(category.getName());
														fragmentTransaction.commit();
														Log.e("fragmenttransaction", "fragmenttransaction");
													}
													
													// This is the same interstitial sequence that
													// follows a chip click.
													try {
														if (!MainActivity.exiting) {
															((MainActivity)context).showInterstitialAd(
																	"First category");
															MainActivity.adRequestCount = 0;
															MainActivity.adImpressionCount = 0;
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
														try {
															((MainActivity)context).showOfflineInterstitial("category ad");
															try {
																((MainActivity)context).showOnlineInterstitial("category ad");
															} catch (Exception e) {
																e.printStackTrace();
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
												} catch (Exception e) {
													e.printStackTrace();
												}
										}
									} else
										try {
											// The snackbar is anchored on MainActivity's
											// rootLayout. A context that is not a MainActivity
											// throws a ClassCastException, which is caught, and no
											// message appears.
											Snackbar.make(((MainActivity)context).rootLayout,
													activity.getString(R.string.no_recipes_collection),
													Snackbar.LENGTH_SHORT)
													.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Views of one collection card: the image, the name, the recipe count text, and the card that
	 * takes the click.
	 */
	public static class CollectionHolder extends RecyclerView.ViewHolder {
		final ImageView thumb;
		final TextView dishName;
		final View card;
		final TextView timeText;
		
		public CollectionHolder(final View v) {
			super(v);
			thumb = v.findViewById(R.id.thumb1);
			dishName = v.findViewById(R.id.dishname);
			timeText = v.findViewById(R.id.time_text_grid);
			card = v.findViewById(R.id.grid_card);
		}
	}
	
	/**
	 * A single chip: a card whose tag holds the category value, plus its text.
	 */
	public static class ChipHolder extends RecyclerView.ViewHolder {
		public CardView chipCard;
		public TextView chipText;
		
		public ChipHolder(final View v) {
			super(v);
			this.chipCard = v.findViewById(R.id.topchipview);
			this.chipText = v.findViewById(R.id.topchiptext);
		}
	}
	
	/**
	 * Header card views. onBindViewHolder writes only some of them and hides the follow and
	 * download button layouts.
	 */
	public static class TopCardHolder extends RecyclerView.ViewHolder {
		final TextView categoryName;
		final TextView followersCount;
		final TextView followersLabel;
		final TextView recipeCount;
		final TextView followCountLabel;
		final TextView recipeLabel;
		final ImageView followIcon;
		final ImageView downloadIcon;
		final TextView downloadLabel;
		final View downloadButtonLayout;
		final View followButtonLayout;
		
		public TopCardHolder(final View v) {
			super(v);
			this.followersLabel = v.findViewById(R.id.followers_count_label);
			this.categoryName = v.findViewById(R.id.category_name);
			this.followersCount = v.findViewById(R.id.followers_count);
			this.recipeLabel = v.findViewById(R.id.recipe_count_label);
			this.followCountLabel = v.findViewById(R.id.follow_count_label);
			this.recipeCount = v.findViewById(R.id.recipe_count);
			this.followButtonLayout = v.findViewById(R.id.follow_button_layout);
			this.downloadIcon = v.findViewById(R.id.download_img);
			this.downloadLabel = v.findViewById(R.id.download_count_label);
			this.followIcon = v.findViewById(R.id.follow_img);
			this.downloadButtonLayout = v.findViewById(R.id.download_button_layout);
		}
	}
	
	/**
	 * Holds the FlexboxLayout that wraps all top chips. It is emptied and refilled on each bind.
	 */
	public static class ChipListHolder extends RecyclerView.ViewHolder {
		public FlexboxLayout chipsLayout;
		
		public ChipListHolder(final View v) {
			super(v);
			chipsLayout = v.findViewById(R.id.flexibox);
		}
	}
	
	/**
	 * Container for the banner AdView. An existing banner is recognised by its "bannerAd" tag, so
	 * a rebind does not add a second one.
	 */
	public static class NativeAdHolder extends RecyclerView.ViewHolder {
		public LinearLayout nativeLayout;
		
		public NativeAdHolder(final View v) {
			super(v);
			nativeLayout = v.findViewById(R.id.linNativeGrid);
		}
	}
}
