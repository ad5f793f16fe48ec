package tv.de.virginia.apps;

/**
 * An entry of the home menu or the settings grid: label, icon and the id the click switches on.
 */
public class SideMenu {
    String name;
    int image;
    String id;

    public SideMenu(String name, int image, String id) {
        this.name = name;
        this.image = image;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
}
