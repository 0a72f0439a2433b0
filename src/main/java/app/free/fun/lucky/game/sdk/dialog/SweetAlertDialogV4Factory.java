/*
 * Static factories that build SweetAlertDialogs without showing them, so the caller calls show().
 * Each one sets title, content and buttons through the library's chained setters. The confirm
 * listeners call back into IndividualPageV4Fragment or start an activity, then close the dialog
 * with dismissWithAnimation.
 */
package app.free.fun.lucky.game.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.fragment.IndividualPageV4Fragment;
import app.free.fun.lucky.game.sdk.result.UserGetBasicInformationResult;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The account page's alert dialogs.
 */
public class SweetAlertDialogV4Factory {

    public static SweetAlertDialog BadNicknameDialog(Context context) {
        return new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.fennetia_dialog_bad_nickname_title))
                .setContentText(context.getString(R.string.fennetia_dialog_bad_nickname_content))
                .setConfirmText(context.getString(R.string.fennetia_dialog_ok));
    }

    public static SweetAlertDialog NicknameDuplicatedDialog(Context context) {
        return new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.fennetia_dialog_duplicated_nickname_title))
                .setContentText(context.getString(R.string.fennetia_dialog_duplicated_nickname_content))
                .setConfirmText(context.getString(R.string.fennetia_dialog_ok));
    }

    /**
     * A spinner with a title, shown while a connect call runs; the caller dismisses it.
     */
    public static SweetAlertDialog ProcessDialog(Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(context.getString(R.string.fennetia_dialog_processing));
        // setCancelable is Dialog's void method, so it cannot join the chain and is applied to the
        // returned dialog instead. With it set, a back press cannot close the spinner.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows the nickname, gender and age for editing; confirm sends what the user typed, a number
     * left empty keeps its current value.
     */
    public static SweetAlertDialog DetailsAlertDialog(final IndividualPageV4Fragment fragment,
                                                      final UserGetBasicInformationResult result) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // dialog must be built while the fragment is attached.
        Context context = fragment.requireActivity();
        // Inflated without a parent because setCustomView places it in the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.fennetia_dialog_basic_information, null);
        final EditText nickname = view.findViewById(R.id.dialog_basic_information_nickname_et);
        final EditText gender = view.findViewById(R.id.dialog_basic_information_gender_et);
        final EditText age = view.findViewById(R.id.dialog_basic_information_age_et);
        nickname.setText(result.getNickname());
        // The numbers are shown as text, so a default 0 in the result appears as "0" in the field.
        gender.setText(String.valueOf(result.getGender()));
        age.setText(String.valueOf(result.getAge()));
        return new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(context.getString(R.string.fennetia_fragment_individualpage_basic_information))
                .setCustomView(view)
                .setCancelText(context.getString(R.string.fennetia_dialog_cancel))
                .setConfirmText(context.getString(R.string.fennetia_dialog_save))
                .setConfirmClickListener(dialog -> {
                    // Unlike the numbers, the nickname is only trimmed, so a field cleared to
                    // blanks is sent as an empty string.
                    fragment.setBasicInformation(nickname.getText().toString().trim(),
                            toInt(gender.getText().toString(), result.getGender()),
                            toInt(age.getText().toString(), result.getAge()));
                    dialog.dismissWithAnimation();
                });
    }

    /**
     * The dialog and its strings use the activity, while confirm calls the fragment's contactUs
     * before dismissing.
     */
    public static SweetAlertDialog ReportProblem(Activity activity, final IndividualPageV4Fragment fragment) {
        return new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(activity.getString(R.string.fennetia_dialog_report_problem_title))
                .setContentText(activity.getString(R.string.fennetia_dialog_report_problem_content))
                .setCancelText(activity.getString(R.string.fennetia_dialog_cancel))
                .setConfirmText(activity.getString(R.string.fennetia_dialog_report_problem_confirm))
                .setConfirmClickListener(dialog -> {
                    fragment.contactUs();
                    dialog.dismissWithAnimation();
                });
    }

    /**
     * Confirm opens this app's page in the store app, or on the store's web site without one.
     */
    public static SweetAlertDialog GiveUs5StarsDialog(final Activity activity) {
        return new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(activity.getString(R.string.fennetia_dialog_give_us_star_title))
                .setContentText(activity.getString(R.string.fennetia_dialog_give_us_star_content))
                .setCancelText(activity.getString(R.string.fennetia_dialog_cancel))
                .setConfirmText(activity.getString(R.string.fennetia_dialog_give_us_star_confirm))
                .setConfirmClickListener(dialog -> {
                    // The package name is read when confirm is pressed, not when the dialog is
                    // built.
                    String packageName = UtilsV4.getPackageName(activity);
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    dialog.dismissWithAnimation();
                });
    }

    /**
     * Trims, then parses with Integer.parseInt, returning defaultValue on any
     * NumberFormatException. So " 25 " gives 25, "" or "abc" give the default, and "-3" gives -3
     * because a sign is accepted. "99999999999" is out of int range and also gives the default.
     */
    private static int toInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
