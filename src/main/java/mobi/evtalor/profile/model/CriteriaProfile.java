/*
 * Adds the user's own gender, age and language and the wanted gender and age range to a profile,
 * all serialized under their field names. Each setter writes the value and fires the write
 * listener only when it differs, so repeated calls with the same value stay silent. The is*
 * methods read the gender codes, where "u" means no gender chosen and age 0 means no age chosen.
 */
package mobi.evtalor.profile.model;

import com.google.gson.annotations.SerializedName;
import unnamed.LanguageNames;

public class CriteriaProfile extends Profile {

    @SerializedName("gender")
    private String gender = "u";
    @SerializedName("age")
    private int age = 0;
    /**
     * Filled from LanguageNames.getCurrentLanguage() when the object is built; Gson overwrites it
     * when the JSON has a lang key.
     */
    @SerializedName("lang")
    private String lang = LanguageNames.getCurrentLanguage();
    @SerializedName("searchGender")
    private String searchGender = "u";
    @SerializedName("searchAgeStart")
    private int searchAgeStart = 0;
    /**
     * Both bounds start at 0, and the setters do not check that start stays at or below end.
     */
    @SerializedName("searchAgeEnd")
    private int searchAgeEnd = 0;

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getLang() {
        return lang;
    }

    public int getSearchAgeEnd() {
        return searchAgeEnd;
    }

    public int getSearchAgeStart() {
        return searchAgeStart;
    }

    public String getSearchGender() {
        return searchGender;
    }

    /**
     * The search language is not stored on its own; it is the profile's own lang.
     */
    public String getSearchLang() {
        return getLang();
    }

    public boolean isAgeSelected() {
        return getAge() != 0;
    }

    public boolean isFemale() {
        return "w".equals(getGender());
    }

    public boolean isGenderSelected() {
        return !"u".equals(getGender());
    }

    public boolean isMale() {
        return "m".equals(getGender());
    }

    public boolean isSearchFemale() {
        String searchGender = getSearchGender();
        // "b" counts for both, so searchGender "b" makes isSearchFemale and isSearchMale both
        // true.
        return "b".equals(searchGender) || "w".equals(searchGender);
    }

    public boolean isSearchMale() {
        String searchGender = getSearchGender();
        return "b".equals(searchGender) || "m".equals(searchGender);
    }

    public void setAge(int age) {
        // Compares first, so setting an unchanged age does not fire the write listener.
        if (notEquals(this.age, age)) {
            this.age = age;
            fireOnWriteListener();
        }
    }

    public void setGender(String gender) {
        if (notEquals(this.gender, gender)) {
            this.gender = gender;
            fireOnWriteListener();
        }
    }

    public void setLang(String lang) {
        if (notEquals(this.lang, lang)) {
            this.lang = lang;
            fireOnWriteListener();
        }
    }

    public void setSearchAgeEnd(int searchAgeEnd) {
        if (notEquals(this.searchAgeEnd, searchAgeEnd)) {
            this.searchAgeEnd = searchAgeEnd;
            fireOnWriteListener();
        }
    }

    public void setSearchAgeStart(int searchAgeStart) {
        if (notEquals(this.searchAgeStart, searchAgeStart)) {
            this.searchAgeStart = searchAgeStart;
            fireOnWriteListener();
        }
    }

    public void setSearchGender(String searchGender) {
        if (notEquals(this.searchGender, searchGender)) {
            this.searchGender = searchGender;
            fireOnWriteListener();
        }
    }
}
