/*
 * Lets the user set search criteria with two gender toggles and four age-band toggles backed by a
 * CriteriaProfile from the host activity. Each click reads the combined toggle state, builds an
 * UpdateProfileRequest and sends it through the connected ChatClient. On success, values from the
 * sent request body are written into the CriteriaProfile and progress is shown. On error, the
 * toggles are reset from the CriteriaProfile. A listener for response code 32 hides progress and
 * reports the outcome, and the toggles are enabled only while connected.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.data.block.PrefData;
import mobi.evtalor.connector.pack.impl.resp.UpdateProfileResp;
import mobi.evtalor.profile.model.CriteriaProfile;

public final class SearchBlockFragment extends ConnectorFragment {
	private ToggleButton maleButton, femaleButton;
	private ToggleButton age1Button, age2Button, age3Button, age4Button;

	/**
	 * Host activity's action hook, called when an update response reports status 0; cleared in
	 * onDetach.
	 */
	private ActionListener callback;
	RequestProgressListener progressListener;
	/**
	 * Source of the toggle states: the update methods read from it, and successful requests write
	 * back into it.
	 */
	CriteriaProfile criteriaProfile;
	
	/**
	 * Enabling first switches on all six toggles and then narrows them. Each group stays enabled
	 * only if the criteria have that group selected, and its checks are re-synced. Disabling
	 * switches all six off and leaves the checks untouched.
	 */
	private void setControlsEnabled(boolean enabled) {
		maleButton.setEnabled(enabled);
		femaleButton.setEnabled(enabled);
		age1Button.setEnabled(enabled);
		age2Button.setEnabled(enabled);
		age3Button.setEnabled(enabled);
		age4Button.setEnabled(enabled);
		
		if (enabled) {
			setGenderEnabled(criteriaProfile.isGenderSelected());
			setAgeEnabled(criteriaProfile.isAgeSelected());
		}
	}
	
	/**
	 * Re-syncs both gender checks as well, so changing the enabled state never leaves a check out
	 * of step with the criteria.
	 */
	private void setGenderEnabled(boolean enabled) {
		maleButton.setEnabled(enabled);
		femaleButton.setEnabled(enabled);
		updateGenderChecks();
	}
	
	final void updateGenderChecks() {
		maleButton.setChecked(criteriaProfile.isSearchMale());
		femaleButton.setChecked(criteriaProfile.isSearchFemale());
	}
	
	private void setAgeEnabled(boolean enabled) {
		age1Button.setEnabled(enabled);
		age2Button.setEnabled(enabled);
		age3Button.setEnabled(enabled);
		age4Button.setEnabled(enabled);
		updateAgeChecks();
	}

	/**
	 * A band is checked when the stored range covers the whole band. For start 18 and end 45 the
	 * first three bands are checked and the fourth is not, because 45 is below 50. A stored range
	 * of 0 to 0 checks no band.
	 */
	final void updateAgeChecks() {
		final int start = criteriaProfile.getSearchAgeStart();
		final int end = criteriaProfile.getSearchAgeEnd();
		
		age1Button.setChecked(start <= 18 && end >= 25);
		age2Button.setChecked(start <= 26 && end >= 35);
		age3Button.setChecked(start <= 36 && end >= 45);
		age4Button.setChecked(start <= 46 && end >= 50);
	}

	/**
	 * Does nothing without a connection. Otherwise it registers a listener for response code 32 on
	 * the endpoint's handler. That listener hides progress, calls the action hook on status 0 and
	 * shows an error toast on status 1. Every toggle click calls this before building its request.
	 */
	private void sendProfileUpdate() {
		if (getConnection() == null) {
			return;
		}

		EndpointType endpoint = getConnection().endpoint;

		// 32: response to the profile update request
		endpoint.handler.registerListener(32, new AsyncResponseListener<Void, UpdateProfileResp>() {
			@Override
			public void onResponse(PackEvent<Void, UpdateProfileResp> event) {
				if (progressListener != null) {
					progressListener.hideProgress();
				}
				
				// Only status 0 and status 1 lead to further action; any other status just hides
				// progress.
				switch (event.resp.status) {
					case 0:
						if (callback != null) {
							callback.onAction();
						}
						
						break;
					case 1:
						// getContext is read at response time, so the toast uses the fragment's
						// current context.
						final Context context = getContext();
						ToastHelper.showToast(context, R.string.error_executing_action);
					default:
						break;
				}
			}
		});
	}

	@Override
	public void setOnline() {
		// Enabling here applies the narrowing rule, so groups not selected in the criteria stay
		// disabled.
		setControlsEnabled(true);
	}

	/**
	 * Ignored while disconnected, so a group can't be enabled without a connection; value switches
	 * the gender group on or off.
	 */
	public void updateGenderSelection(boolean value) {
		if (isConnected()) {
			setGenderEnabled(value);
		}
	}

	@Override
	public void setOffline() {
		// Offline disables all toggles; refreshOnline below does the same.
		setControlsEnabled(false);
	}

	/**
	 * Ignored while disconnected; value switches the age group on or off.
	 */
	public void updateAgeSelection(boolean value) {
		if (isConnected()) {
			setAgeEnabled(value);
		}
	}

	@Override
	public void refreshOnline() {
		setControlsEnabled(false);
	}

	/**
	 * Sets the checks only; enabled state is left to setControlsEnabled.
	 */
	public void refreshSelections() {
		updateGenderChecks();
		updateAgeChecks();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Checks are synced first, then the controls are enabled or disabled to match the current
		// connection state.
		refreshSelections();
		setControlsEnabled(isConnected());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Runs only before M, so on M and later the casts happen only in the Context overload. If
		// the host lacks any of the three interfaces, the failed cast is rethrown with a message
		// naming what is required.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			try {
				callback = (ActionListener) activity;
				progressListener = (RequestProgressListener) activity;
				criteriaProfile = ((CriteriaProvider) activity).getCriteriaProfile();
			} catch (final ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnProfileChangedListener, " +
						                             "OnRequestProgressListener, CriteriaProfileProvider");
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// Same casts as the Activity overload; criteriaProfile is fetched here and kept until the
		// next attach.
		try {
			callback = (ActionListener) context;
			progressListener = (RequestProgressListener) context;
			criteriaProfile = ((CriteriaProvider) context).getCriteriaProfile();
		} catch (final ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnProfileChangedListener, " +
					                             "OnRequestProgressListener, CriteriaProfileProvider");
		}
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.search_block_main, container, false);

		maleButton = view.findViewById(R.id.male_button);
		femaleButton = view.findViewById(R.id.female_button);
		age1Button = view.findViewById(R.id.age1_button);
		age2Button = view.findViewById(R.id.age2_button);
		age3Button = view.findViewById(R.id.age3_button);
		age4Button = view.findViewById(R.id.age4_button);

		// sendProfileUpdate runs first, so the response listener is registered before the request
		// is sent. Without a connected client, an error toast appears and nothing is sent.
		maleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendProfileUpdate();

				final ChatClient connectedTarget = getConnectedTarget();

				if (connectedTarget == null) {
					final Context context = getContext();
					ToastHelper.showToast(context, R.string.error_executing_action);
					return;
				}
				
				// Derives the code from both buttons after the click: both checked gives b, only
				// male m, only female w, neither u. For example, with female already checked,
				// checking male sends b.
				final String gender;
				if (maleButton.isChecked() && femaleButton.isChecked()) {
					gender = "b";
				} else if (maleButton.isChecked()) {
					gender = "m";
				} else if (femaleButton.isChecked()) {
					gender = "w";
				} else {
					gender = "u";
				}
				
				UpdateProfileRequest.Builder updateProfile = new UpdateProfileRequest.Builder()
						.setPrefData(new PrefData.Builder()
								.setGender(gender)
								.data);
				
				// On success, the stored gender is taken from the request body of the returned
				// pack, which is the value just sent.
				connectedTarget.sendRequest(updateProfile, new SendListener() {
					@Override
					public void onSuccess(Object o) {
						UpdateProfilePack response = (UpdateProfilePack) o;
						criteriaProfile.setSearchGender(response.getRequestBody().prefData.gender);
						
						// UI work is posted to the activity's UI thread; a null activity means the
						// fragment is detached, and the step is skipped.
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressListener != null) {
										progressListener.showProgress();
									}
								}
							});
						}
					}
					
					@Override
					public void onError(Object o) {
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateGenderChecks();
								}
							});
						}
					}
				});
			}
		});
		// Mirrors the male handler; both read both buttons, so either click sends the combined
		// selection.
		femaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendProfileUpdate();

				final ChatClient connectedTarget = getConnectedTarget();
				
				if (connectedTarget == null) {
					final Context context = getContext();
					ToastHelper.showToast(context, R.string.error_executing_action);
					return;
				}

				final String gender;
				if (maleButton.isChecked() && femaleButton.isChecked()) {
					gender = "b";
				} else if (maleButton.isChecked()) {
					gender = "m";
				} else if (femaleButton.isChecked()) {
					gender = "w";
				} else {
					gender = "u";
				}

				UpdateProfileRequest.Builder updateProfile = new UpdateProfileRequest.Builder()
						.setPrefData(new PrefData.Builder()
								.setGender(gender)
								.data);

				// Success and error handling match the male button: store the sent gender, or
				// reset the checks on error.
				connectedTarget.sendRequest(updateProfile, new SendListener() {
					@Override
					public void onSuccess(Object o) {
						UpdateProfilePack response = (UpdateProfilePack) o;
						criteriaProfile.setSearchGender(response.getRequestBody().prefData.gender);

						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressListener != null) {
										progressListener.showProgress();
									}
								}
							});
						}
					}

					@Override
					public void onError(Object o) {
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateGenderChecks();
								}
							});
						}
					}
				});
			}
		});
		// Like the gender handlers, it registers the response listener first and stops with a
		// toast when there is no connected client.
		age1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendProfileUpdate();

				final ChatClient connectedTarget = getConnectedTarget();
				
				if (connectedTarget == null) {
					final Context context = getContext();
					ToastHelper.showToast(context, R.string.error_executing_action);
					return;
				}

				// Merges all checked bands into one range: the lowest start and highest end among
				// checked bands, with 0 meaning no band so far. Checking bands 1 and 3 sends 18 to
				// 45, and checking none sends 0 and 0.
				int ageMin = 0;
				int ageMax = 0;

				if (age1Button.isChecked()) {
					ageMin = 18;
					ageMax = 25;
				}
				if (age2Button.isChecked()) {
					ageMin = (ageMin == 0) ? 26 : Math.min(ageMin, 26);
					ageMax = (ageMax == 0) ? 35 : Math.max(ageMax, 35);
				}
				if (age3Button.isChecked()) {
					ageMin = (ageMin == 0) ? 36 : Math.min(ageMin, 36);
					ageMax = (ageMax == 0) ? 45 : Math.max(ageMax, 45);
				}
				if (age4Button.isChecked()) {
					ageMin = (ageMin == 0) ? 46 : Math.min(ageMin, 46);
					// Band 4 is the highest, so its end of 50 always wins.
					ageMax = 50;
				}

				final int [] ages = new int [] {ageMin, ageMax};
				
				UpdateProfileRequest.Builder updateProfile = new UpdateProfileRequest.Builder()
						.setPrefData(new PrefData.Builder()
								.setAgeStart(ages[0])
								.setAgeEnd(ages[1])
								.data);
				
				connectedTarget.sendRequest(updateProfile, new SendListener() {
					@Override
					public void onSuccess(Object o) {
						UpdateProfilePack response = (UpdateProfilePack) o;
						// Start and end come from the sent request body, then the toggles are
						// re-synced on the UI thread. After 18 to 45 is saved, band 2 also shows
						// as checked, because that range covers 26 to 35.
						criteriaProfile.setSearchAgeStart(response.getRequestBody().prefData.ageStart);
						criteriaProfile.setSearchAgeEnd(response.getRequestBody().prefData.ageEnd);
						
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAgeChecks();
									if (progressListener != null) {
										progressListener.showProgress();
									}
								}
							});
						}
					}
					
					@Override
					public void onError(Object o) {
						// Resets the age checks from the criteria, undoing the click.
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAgeChecks();
								}
							});
						}
					}
				});
			}
		});
		// Same merge and request as the first age button; every band's handler reads all four
		// toggles, not only its own.
		age2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendProfileUpdate();

				final ChatClient connectedTarget = getConnectedTarget();

				if (connectedTarget == null) {
					final Context context = getContext();
					ToastHelper.showToast(context, R.string.error_executing_action);
					return;
				}

				int ageMin = 0;
				int ageMax = 0;

				if (age1Button.isChecked()) {
					ageMin = 18;
					ageMax = 25;
				}
				if (age2Button.isChecked()) {
					ageMin = (ageMin == 0) ? 26 : Math.min(ageMin, 26);
					ageMax = (ageMax == 0) ? 35 : Math.max(ageMax, 35);
				}
				if (age3Button.isChecked()) {
					ageMin = (ageMin == 0) ? 36 : Math.min(ageMin, 36);
					ageMax = (ageMax == 0) ? 45 : Math.max(ageMax, 45);
				}
				if (age4Button.isChecked()) {
					ageMin = (ageMin == 0) ? 46 : Math.min(ageMin, 46);
					ageMax = 50;
				}

				final int [] ages = new int [] {ageMin, ageMax};
				
				UpdateProfileRequest.Builder updateProfile = new UpdateProfileRequest.Builder()
						.setPrefData(new PrefData.Builder()
								.setAgeStart(ages[0])
								.setAgeEnd(ages[1])
								.data);
				
				connectedTarget.sendRequest(updateProfile, new SendListener() {
					@Override
					public void onSuccess(Object o) {
						UpdateProfilePack response = (UpdateProfilePack) o;
						criteriaProfile.setSearchAgeStart(response.getRequestBody().prefData.ageStart);
						criteriaProfile.setSearchAgeEnd(response.getRequestBody().prefData.ageEnd);
						
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAgeChecks();
									if (progressListener != null) {
										progressListener.showProgress();
									}
								}
							});
						}
					}
					
					@Override
					public void onError(Object o) {
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAgeChecks();
								}
							});
						}
					}
				});
			}
		});
		// Same merge and request as the first age button, using the combined state of all four
		// toggles.
		age3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendProfileUpdate();

				final ChatClient connectedTarget = getConnectedTarget();

				if (connectedTarget == null) {
					final Context context = getContext();
					ToastHelper.showToast(context, R.string.error_executing_action);
					return;
				}

				int ageMin = 0;
				int ageMax = 0;

				if (age1Button.isChecked()) {
					ageMin = 18;
					ageMax = 25;
				}
				if (age2Button.isChecked()) {
					ageMin = (ageMin == 0) ? 26 : Math.min(ageMin, 26);
					ageMax = (ageMax == 0) ? 35 : Math.max(ageMax, 35);
				}
				if (age3Button.isChecked()) {
					ageMin = (ageMin == 0) ? 36 : Math.min(ageMin, 36);
					ageMax = (ageMax == 0) ? 45 : Math.max(ageMax, 45);
				}
				if (age4Button.isChecked()) {
					ageMin = (ageMin == 0) ? 46 : Math.min(ageMin, 46);
					ageMax = 50;
				}

				final int [] ages = new int [] {ageMin, ageMax};

				UpdateProfileRequest.Builder updateProfile = new UpdateProfileRequest.Builder()
						.setPrefData(new PrefData.Builder()
								.setAgeStart(ages[0])
								.setAgeEnd(ages[1])
								.data);

				connectedTarget.sendRequest(updateProfile, new SendListener() {
					@Override
					public void onSuccess(Object o) {
						UpdateProfilePack response = (UpdateProfilePack) o;
						criteriaProfile.setSearchAgeStart(response.getRequestBody().prefData.ageStart);
						criteriaProfile.setSearchAgeEnd(response.getRequestBody().prefData.ageEnd);
						
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAgeChecks();
									if (progressListener != null) {
										progressListener.showProgress();
									}
								}
							});
						}
					}

					@Override
					public void onError(Object o) {
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAgeChecks();
								}
							});
						}
					}
				});
			}
		});
		// Same merge and request as the first age button; checking band 4 always sets the end to
		// 50.
		age4Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendProfileUpdate();

				final ChatClient connectedTarget = getConnectedTarget();

				if (connectedTarget == null) {
					final Context context = getContext();
					ToastHelper.showToast(context, R.string.error_executing_action);
					return;
				}

				int ageMin = 0;
				int ageMax = 0;

				if (age1Button.isChecked()) {
					ageMin = 18;
					ageMax = 25;
				}
				if (age2Button.isChecked()) {
					ageMin = (ageMin == 0) ? 26 : Math.min(ageMin, 26);
					ageMax = (ageMax == 0) ? 35 : Math.max(ageMax, 35);
				}
				if (age3Button.isChecked()) {
					ageMin = (ageMin == 0) ? 36 : Math.min(ageMin, 36);
					ageMax = (ageMax == 0) ? 45 : Math.max(ageMax, 45);
				}
				if (age4Button.isChecked()) {
					ageMin = (ageMin == 0) ? 46 : Math.min(ageMin, 46);
					ageMax = 50;
				}

				final int [] ages = new int [] {ageMin, ageMax};
				
				UpdateProfileRequest.Builder updateProfile = new UpdateProfileRequest.Builder()
						.setPrefData(new PrefData.Builder()
								.setAgeStart(ages[0])
								.setAgeEnd(ages[1])
								.data);
				
				connectedTarget.sendRequest(updateProfile, new SendListener() {
					@Override
					public void onSuccess(Object o) {
						UpdateProfilePack response = (UpdateProfilePack) o;
						criteriaProfile.setSearchAgeStart(response.getRequestBody().prefData.ageStart);
						criteriaProfile.setSearchAgeEnd(response.getRequestBody().prefData.ageEnd);
						
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAgeChecks();
									if (progressListener != null) {
										progressListener.showProgress();
									}
								}
							});
						}
					}
					
					@Override
					public void onError(Object o) {
						final Activity activity = getActivity();
						
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAgeChecks();
								}
							});
						}
					}
				});
			}
		});
	
		// The underlined title shows the gender hint in a toast when tapped.
		final TextView genderTitleView = view.findViewById(R.id.gender_title);
		genderTitleView.setPaintFlags(genderTitleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		genderTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastHelper.showToast(v.getContext(), R.string.gender_hint);
			}
		});
		
		// The underlined title shows the age hint in a toast when tapped.
		final TextView ageTitleView = view.findViewById(R.id.age_title);
		ageTitleView.setPaintFlags(ageTitleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		ageTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastHelper.showToast(v.getContext(), R.string.age_hint);
			}
		});
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only the action hook is cleared; progressListener and criteriaProfile stay set until the
		// next attach.
		callback = null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
