import java.util.ArrayList;

/**
 * What the trait-type and relationship-type tables edit: a kind of object's shared trait and
 * relationship types. Renaming or retyping one reaches every object made from the template.
 */
public interface Template
{
    public ArrayList getRelationships();

    public void addTrait(String name, String type);

    public void setTraitName(String name, int index);

    public void setTraitType(String type, int index);

    public void setRelationshipName(String name, int index);

    public void setRelationshipType(boolean type, int index);
}
