/*
 * ParentActivity is a base activity whose session and settings state all lives in one private
 * SharedPreferences file named after the app_name string. Lists of projects, printers, fields and
 * seminars, plus the user, are stored as Gson JSON strings, and flags are stored as booleans. Each
 * update method reads the stored list, carries the selected flags over to the new list by id,
 * picks a default selection when none carries over, and saves the result. getSettingItem gathers
 * those stored values into one Setting, and logIn and logOut start and wipe the whole store.
 * Writes use commit, so each one finishes on disk before the setter returns.
 */
package com.obvilio.mobile.onsitecheckpoint.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.akexorcist.localizationactivity.LocalizationActivity;
import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Setting;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the preference helpers, and QrRegisterActivity extends it. The empty onClick
 * lets any subclass register itself as a click listener and handle only the clicks it cares about.
 */
public class ParentActivity extends LocalizationActivity implements View.OnClickListener {

    /**
     * These are compared with User.getUserType(). QrRegisterActivity, for example, sends
     * TYPE_EXHIBITOR users to exhibitor user selection.
     */
    public static final String TYPE_ORGANIZER = "Organizer";
    public static final String TYPE_EXHIBITOR = "Exhibitor";
    public static final String TYPE_EXHIBITOR_USER = "ExhibitorUser";


    /**
     * Parsed from the stored language string in onCreate. It stays null if that string is not
     * valid JSON.
     */
    public JSONObject jsonLanguage;


    /**
     * Left empty on purpose, so that subclasses override it with their own handling.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up again each time any subclass is created.
        Fabric.with(this, new Crashlytics());

        // A JSONException is only printed, so the activity still starts, with jsonLanguage left
        // null.
        try {
            jsonLanguage = new JSONObject(getJsonStrLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the string saved under key_language. When nothing is saved, it falls back to the
     * system_language_en resource string.
     */
    public String getJsonStrLanguage(){
        return getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_language),getString(R.string.system_language_en));
    }



    /**
     * Maps the stored user's language id to a code: 1 gives "sv", while 2 and any other id give
     * "en". A user must already be stored for this to work.
     */
    private String getLanguageStr(){
        String languageCode = "";
        switch (getUserData().getUserLanguageId()){
            case 1:
                languageCode= "sv";
                break;
            case 2:
                languageCode= "en";
                break;
            default:
                languageCode= "en";
                break;
        }
        return languageCode;
    }


    /**
     * Builds ten placeholder projects named "Project 0" through "Project 9".
     */
    public List<Project> getSampleProjectList(){
        List<Project> projectList = new ArrayList<>();
        for (int i = 0;i<10;i++){
            Project project = new Project("Project "+String.valueOf(i));
            projectList.add(project);
        }
        return projectList;
    }
    /**
     * Saves the printer index under key_printerNumber.
     */
    public void setPrinterPositionNumber(int val){
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putInt(getString(R.string.key_printerNumber),val).commit();

    }


    /**
     * Saves the list as comma-terminated numbers, so [2,5] becomes "2,5,". An empty list is saved
     * as "0", which reads back as [0], the same as a saved [0].
     */
    public void setFieldPositionNumbers(List<Integer> epositions){
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE);

        StringBuilder stringBuilder = new StringBuilder();
        if (epositions.size()==0){
            stringBuilder.append("0");
        }else {
            for (int i :
                    epositions) {
                stringBuilder.append(i);
                stringBuilder.append(",");
            }
        }
        sharedPreferences.edit().putString(getString(R.string.key_field_number),stringBuilder.toString()).commit();

    }

    /**
     * split drops the trailing empty token, so "2,5," gives [2,5]. A missing key defaults to "0"
     * and gives [0]. Every token must parse as an int, or Integer.valueOf throws.
     */
    public List<Integer> getFieldPositionNumbers(){
        String positions = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_field_number),"0");

        List<Integer> items = new ArrayList<>();
        String[] stringArray = positions.split(",");
        for (String number :
                stringArray) {
            items.add(Integer.valueOf(number));
        }
        return items;
    }



    /**
     * Unlike the field version, an empty list is saved as "" here, not as "0".
     */
    public void setSeminarPositionNumbers(List<Integer> epositions){
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE);

        StringBuilder stringBuilder = new StringBuilder();
        for (int i :
                epositions) {
            stringBuilder.append(i);
            stringBuilder.append(",");
        }
        sharedPreferences.edit().putString(getString(R.string.key_seminar_number),stringBuilder.toString()).commit();

    }


    /**
     * A missing key defaults to "0" and gives [0]. A saved "" (from an empty list) skips the parse
     * and gives []. This guard is needed because "".split(",") yields one empty token that
     * Integer.valueOf would reject.
     */
    public List<Integer> getSeminarPositionNumbers(){
        String positions = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_seminar_number),"0");
        List<Integer> items = new ArrayList<>();
        if (!"".equals(positions)){
            String[] stringArray = positions.split(",");
            for (String number :
                    stringArray) {
                items.add(Integer.valueOf(number));
            }

            // Reached only when split yields no tokens, as with a string of only commas. The
            // result then becomes [0].
            if (items.size()==0){
                items.add(0);
            }
        }
        return items;
    }



    /**
     * Clears the hide flag on every project before saving, which changes the caller's Project
     * objects as well.
     */
    public void setProjectArray(List<Project> data){
        Gson gson = new Gson();
        data = clearProjectArray(data);
        String json = gson.toJson(data);
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putString(getString(R.string.key_projectList),json).commit();
    }

    /**
     * When no project list has been saved, Gson parses "" to null, so this returns null rather
     * than an empty list.
     */
    public List<Project> getProjectArray(){
        Gson gson = new Gson();
        String json = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_projectList),"");
        return gson.fromJson(json, new TypeToken<ArrayList<Project>>(){}.getType());
    }

    /**
     * Each project that was selected in the saved list marks the new project with the same id as
     * selected. If a list was saved but none of its selections match, the first new project is
     * selected, so the new list must not be empty then. With nothing saved before, the flags stay
     * as passed in.
     */
    public void updateProjectArray(List<Project> projectsNew){
        List<Project> oldProjects;
        oldProjects = getProjectArray();
        boolean isSelectedAtLeastOne = false;
        if (oldProjects.size()>0){
            for (Project projectOld :
                    oldProjects) {
                if (projectOld.isSelected()){
                    for (Project projectNew: projectsNew) {
                        if (projectOld.getProjectId() == projectNew.getProjectId()){
                            projectNew.setSelected(true);
                            isSelectedAtLeastOne = true;
                        }
                    }
                }
            }
            if (!isSelectedAtLeastOne){
                projectsNew.get(0).setSelected(true);
            }
        }
        setProjectArray(projectsNew);
    }



    /**
     * Works in place and returns the same list it was given.
     */
    private List<Project> clearProjectArray(List<Project> data){
        for (Project project:
             data) {
            project.setHide(false);
        }
        return data;
    }

    /**
     * When exactly one project is saved, it is returned whatever its selected flag. Otherwise the
     * last selected project in list order wins, or a blank new Project() is returned if none is
     * selected.
     */
    public Project getSelectedProject(){
        List<Project> projects = getProjectArray();
        Project selectedProject = new Project();
        if (getProjectArray().size()!=1) {
            for (Project project : projects) {
                if (project.isSelected()) {
                    selectedProject = project;
                }
            }

        }else {
            selectedProject = projects.get(0);
        }
        return selectedProject;
    }



    /**
     * Saves the printers as JSON under key_printerList and replaces any earlier list.
     */
    public void setPrinterArray(List<PrintClient> data){
        Gson gson = new Gson();
        String json = gson.toJson(data);
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putString(getString(R.string.key_printerList),json).commit();
    }

    public List<PrintClient> getPrinterArray(){
        Gson gson = new Gson();
        String json = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_printerList),"");
        List<PrintClient> data = gson.fromJson(json, new TypeToken<ArrayList<PrintClient>>(){}.getType());
        // Nothing stored yet reads as null; that is an empty list.
        return data != null ? data : new ArrayList<PrintClient>();
    }


    /**
     * Uses the same carry-over as projects, matched by print client id. If a list was saved but no
     * old selection matches, the first new printer is selected.
     */
    public void updatePrinterArray(List<PrintClient> printerNew){
        List<PrintClient> olderPrint;
        olderPrint = getPrinterArray();
        boolean isSelectedAtLeastOne = false;
        if (olderPrint.size()>0){
            for (PrintClient printOld :
                    olderPrint) {
                if (printOld.isSelected()){
                    for (PrintClient printNew: printerNew) {
                        if (printOld.getPrintClientId() == printNew.getPrintClientId()){
                            printNew.setSelected(true);
                            isSelectedAtLeastOne = true;
                        }
                    }
                }
            }
            if (!isSelectedAtLeastOne){
                printerNew.get(0).setSelected(true);
            }
        }
        setPrinterArray(printerNew);
    }


    /**
     * The last selected printer wins. If none is selected, or no printer list is saved, a blank
     * PrintClient is returned.
     */
    public PrintClient getSelectedPrinter(){
        List<PrintClient> printClients = getPrinterArray();
        PrintClient printClient = new PrintClient();
        for (PrintClient printClient1:
                printClients) {
            if (printClient1.isSelected()){
                printClient = printClient1;
            }
        }
        return printClient;
    }



    /**
     * Saves the fields as JSON under key_field_List.
     */
    public void setFieldArray(List<Field> data){
        Gson gson = new Gson();
        String json = gson.toJson(data);
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putString(getString(R.string.key_field_List),json).commit();
    }

    public List<Field> getFieldArray(){
        Gson gson = new Gson();
        String json = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_field_List),"");
        List<Field> data = gson.fromJson(json, new TypeToken<ArrayList<Field>>(){}.getType());
        // Nothing stored yet reads as null; that is an empty list.
        return data != null ? data : new ArrayList<Field>();
    }

    /**
     * Selections carry over by field id. If a list was saved but none match, the first four fields
     * are selected only when the new list has at least four. For example, six fields get indexes 0
     * to 3 selected, while three fields get none.
     */
    public void updateFieldArray(List<Field> fieldNew){
        List<Field> fieldOlder;
        fieldOlder = getFieldArray();
        boolean isSelectedAtLeastOne = false;
        if (fieldOlder.size()>0){
            for (Field fieldOld :
                    fieldOlder) {
                if (fieldOld.isSelected()){
                    for (Field fieldNew1: fieldNew) {
                        if (fieldOld.getFieldId() == fieldNew1.getFieldId()){
                            fieldNew1.setSelected(true);
                            isSelectedAtLeastOne = true;
                        }
                    }
                }
            }
            if (!isSelectedAtLeastOne){
                if (!fieldNew.isEmpty()){
                    if (fieldNew.size()>=4){
                        for (int i = 0;i<4;i++){
                            fieldNew.get(i).setSelected(true);
                        }
                    }
                }

            }
        }
        setFieldArray(fieldNew);
    }





    /**
     * This single-seminar list is kept apart from the multi list; isMultiSeminar decides which one
     * getSettingItem uses.
     */
    public void setSeminarArray(List<Seminar> data){
        Gson gson = new Gson();
        String json = gson.toJson(data);
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putString(getString(R.string.key_seminarList),json).commit();
    }

    /**
     * Logs the raw stored JSON at debug level with the tag "test".
     */
    public List<Seminar> getSeminarArray(){
        Gson gson = new Gson();
        String json = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_seminarList),"");
        Log.d("test", "getSeminarArray: "+json);
        List<Seminar> data = gson.fromJson(json, new TypeToken<ArrayList<Seminar>>(){}.getType());
        // Nothing stored yet reads as null; that is an empty list.
        return data != null ? data : new ArrayList<Seminar>();
    }

    /**
     * The first new seminar is deselected up front, so it ends up selected only by id carry-over
     * or by the fallback below. Ids are compared with equals. The list must not be empty. If
     * nothing was saved before, the first seminar stays deselected and the others keep their
     * incoming flags.
     */
    public void updateSeminarArray(List<Seminar> seminarNew){
        List<Seminar> seminarOld;
        seminarOld = getSeminarArray();
        seminarNew.get(0).setSelected(false);
        boolean isSelectedAtLeastOne = false;
        if (seminarOld.size()>0){
            for (Seminar seminar1 :
                    seminarOld) {
                if (seminar1.isSelected()){
                    for (Seminar seminar2: seminarNew) {
                        if (seminar1.getSeminarId().equals(seminar2.getSeminarId())){
                            seminar2.setSelected(true);
                            isSelectedAtLeastOne = true;
                        }
                    }
                }
            }
            if (!isSelectedAtLeastOne){
                seminarNew.get(0).setSelected(true);
            }
        }
        setSeminarArray(seminarNew);
    }



    /**
     * The same as setSeminarArray, but saved under its own key, key_seminarMultiList.
     */
    public void setMultiSeminarArray(List<Seminar> data){
        Gson gson = new Gson();
        String json = gson.toJson(data);
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putString(getString(R.string.key_seminarMultiList),json).commit();
    }

    public List<Seminar> getMultiSeminarArray(){
        Gson gson = new Gson();
        String json = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_seminarMultiList),"");
        Log.d("test", "getMultiSeminarArray: "+json);
        List<Seminar> data = gson.fromJson(json, new TypeToken<ArrayList<Seminar>>(){}.getType());
        // Nothing stored yet reads as null; that is an empty list.
        return data != null ? data : new ArrayList<Seminar>();
    }

    /**
     * Mirrors updateSeminarArray: it deselects the first seminar, carries selections over by
     * seminar id, and falls back to the first seminar. It reads and writes the multi list instead.
     */
    public void updateMultiSeminarArray(List<Seminar> seminarNew){
        List<Seminar> seminarOld;
        seminarOld = getMultiSeminarArray();
        seminarNew.get(0).setSelected(false);
        boolean isSelectedAtLeastOne = false;
        if (seminarOld.size()>0){
            for (Seminar seminar1 :
                    seminarOld) {
                if (seminar1.isSelected()){
                    for (Seminar seminar2: seminarNew) {
                        if (seminar1.getSeminarId().equals(seminar2.getSeminarId())){
                            seminar2.setSelected(true);
                            isSelectedAtLeastOne = true;
                        }
                    }
                }
            }
            if (!isSelectedAtLeastOne){
                seminarNew.get(0).setSelected(true);
            }
        }
        setMultiSeminarArray(seminarNew);
    }



    /**
     * This flag uses key_first_time and defaults to true. It is separate from setFirstTime and
     * isFirstTime, which use key_isFirstTime and default to false.
     */
    public void setFristTime(boolean data){
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putBoolean(getString(R.string.key_first_time),data).commit();
    }

    public boolean isFristTime(){
        return getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getBoolean(getString(R.string.key_first_time),true);
    }



    /**
     * This flag chooses which stored seminar list getSettingItem uses.
     */
    public void setMultiSeminar(boolean data){
        Log.d("test", "setMultiSeminar: setja"+String.valueOf(data));
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putBoolean(getString(R.string.key_ismultiseminar),data).commit();
    }

    /**
     * Defaults to false, so the single seminar list is used until the flag is set.
     */
    public boolean isMultiSeminar(){
        boolean getValue = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getBoolean(getString(R.string.key_ismultiseminar),false);
        Log.d("test", "setMultiSeminar: getja"+String.valueOf(getValue));
        return getValue;
    }



    /**
     * Reads and writes key_isFirstTime, which is a different flag from the one behind
     * setFristTime.
     */
    public void setFirstTime(boolean data){
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putBoolean(getString(R.string.key_isFirstTime),data).commit();
    }

    public boolean isFirstTime(){
        return getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getBoolean(getString(R.string.key_isFirstTime),false);
    }




    /**
     * Multiple entries, booked only and checkout are plain flags that default to false when unset.
     */
    public void setMultiEntries(boolean data){
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putBoolean(getString(R.string.key_is_multientries),data).commit();
    }

    public boolean isMultiEntries(){
        return getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getBoolean(getString(R.string.key_is_multientries),false);
    }


    public void setBookedOnly(boolean data){
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putBoolean(getString(R.string.key_booked_only),data).commit();
    }

    public boolean isBookedOnly(){
        return getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getBoolean(getString(R.string.key_booked_only),false);
    }




    public void setEnableCheckout(boolean data){
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putBoolean(getString(R.string.key_enable_checkout),data).commit();
    }

    public boolean isEnableCheckout(){
        return getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getBoolean(getString(R.string.key_enable_checkout),false);
    }


    /**
     * Removes every key in the file: login state, user, lists, positions and all flags. Afterwards
     * isFristTime reads true again.
     */
    public void clearAllValue(){
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE).edit().clear().commit();
    }


    /**
     * Builds a snapshot from the stored values. The selected project and printer fall back to
     * blank objects. The seminar list comes from the multi list when isMultiSeminar is true, and
     * from the single list otherwise. A user must be stored, because its language id and machine
     * id are read from it.
     */
    public Setting getSettingItem(){
        Setting setting = new Setting();
        setting.setProject(getSelectedProject());
        setting.setPrintClient(getSelectedPrinter());
        setting.setFieldList(getFieldArray());
        setting.setMultipleSeminar(isMultiSeminar());
        setting.setMultipleEntries(isMultiEntries());
        setting.setCheckOutScanner(isEnableCheckout());
        setting.setBookedOnly(isBookedOnly());
        if (isMultiSeminar()){
            setting.setSeminarList(getMultiSeminarArray());
        }
        else { setting.setSeminarList(getSeminarArray());}

        User userData = getUserData();
        setting.setLanguageId(userData.getUserLanguageId());
        setting.setMachineId(userData.getMachineId());

        return setting;
    }


    /**
     * Saves the user as JSON under key_userData and replaces any earlier user.
     */
    public void setUserData(User data){
        Gson gson = new Gson();
        String json = gson.toJson(data);
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putString(getString(R.string.key_userData),json).commit();
    }

    /**
     * Returns null when no user has been saved, because Gson parses "" to null.
     */
    public User getUserData(){
        Gson gson = new Gson();
        String json = getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getString(getString(R.string.key_userData),"");
        return gson.fromJson(json, User.class);
    }


    /**
     * Sets key_selected_project to true, which isSelectedProject reads. Only clearAllValue removes
     * it again.
     */
    public void selectedProject(){
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putBoolean(getString(R.string.key_selected_project),true).commit();
    }


    /**
     * Saves the projects (with hide cleared) and the user before it sets the login flag.
     * QrRegisterActivity sets the scanned hash on the user before calling this.
     */
    public void logIn(LoginData response){
        setProjectArray(response.getProjects());
        setUserData(response.getUser());
        getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .edit().putBoolean(getString(R.string.key_isLogin),true).commit();
    }


    /**
     * Logging out wipes the whole preferences file, not only the login flag.
     */
    public void logOut(){
        clearAllValue();
    }


    /**
     * True only after logIn has run, and until the file is cleared.
     */
    public boolean isLogin(){
        return getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getBoolean(getString(R.string.key_isLogin),false);
    }


    public boolean isSelectedProject(){
        return getSharedPreferences(getString(R.string.app_name),MODE_PRIVATE)
                .getBoolean(getString(R.string.key_selected_project),false);
    }


    /**
     * When no view has focus, nothing happens, because there is no window token to hide the
     * keyboard from.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * True only when there is an active network that reports itself connected.
     * getActiveNetworkInfo is queried twice.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
