package syvilia.status.uniquequote.model;

/**
 * One quote of the list: its text (name), its category, and the favourite row id when stored.
 */
public class DetailModel {

    private int id;
    private String name;
    private String category;
    private boolean fav;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
