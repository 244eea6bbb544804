package app.item;

public interface ItemTypeProvider {
    public int getItemType();
}
