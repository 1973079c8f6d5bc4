/*
 * Builds the fruit and vegetable lists the app shows. It pairs drawable resource IDs, held in a
 * fixed order in memory, with display names and spoken names read from string-array resources. The
 * constructor fills both ID lists once. getFruits and getVegetables then walk the name arrays and
 * match each name to the image at the same index. Position is the only link between an image and
 * its names, so the order of adds in loadImageIds must match the entry order of fruit_name,
 * fruit_name_speak, vegetable_name and vegetable_name_speak.
 */
package com.garvevex.data;

import android.content.Context;

import com.garvevex.fruitsvegetables.R;
import com.garvevex.model.Fruit;
import com.garvevex.model.Vegetable;

import java.util.ArrayList;

public class FoodRepository {
    /**
     * Image IDs by position: index i here belongs to name i in the matching string arrays.
     * loadImageIds adds 44 fruit entries and 48 vegetable entries.
     */
    ArrayList<Integer> fruitImageIds =new ArrayList<>();
    ArrayList<Integer> vegetableImageIds = new ArrayList<>();
    /**
     * The getters return these lists directly and nothing ever clears them, so each later getter
     * call appends another full set after the earlier one.
     */
    ArrayList<Fruit> fruits = new ArrayList<>();
    ArrayList<Vegetable> vegetables = new ArrayList<>();
    /**
     * The getter loops reuse these scratch references and give them a fresh object each pass, so
     * they only hold the last item built.
     */
    Fruit currentFruit;
    Vegetable currentVegetable;

    /**
     * The getters look up their string arrays through this context, so it must stay usable for as
     * long as they may be called.
     */
    Context context;

    public FoodRepository(Context context) {
        this.context = context;
        // The images must be loaded before either getter runs, because the getters index into
        // these lists.
        loadImageIds();
    }

    private void loadImageIds() {
        // Clearing first keeps exactly one entry per item, even if this method runs again.
        fruitImageIds.clear();
        vegetableImageIds.clear();
        //fruit images
        fruitImageIds.add(R.drawable.apple);
        fruitImageIds.add(R.drawable.banana);
        fruitImageIds.add(R.drawable.grapes);
        fruitImageIds.add(R.drawable.mango);
        fruitImageIds.add(R.drawable.orange);
        fruitImageIds.add(R.drawable.sweet_lime);
        fruitImageIds.add(R.drawable.pineapple);
        fruitImageIds.add(R.drawable.pomegranate);
        fruitImageIds.add(R.drawable.watermelon);
        fruitImageIds.add(R.drawable.muskmelon);
        fruitImageIds.add(R.drawable.guava);
        fruitImageIds.add(R.drawable.pear);
        fruitImageIds.add(R.drawable.asian_pear);
        fruitImageIds.add(R.drawable.sapodilla);
        fruitImageIds.add(R.drawable.custardapple);
        fruitImageIds.add(R.drawable.coconut);
        fruitImageIds.add(R.drawable.papaye);
        fruitImageIds.add(R.drawable.dates);
        fruitImageIds.add(R.drawable.lemon);
        fruitImageIds.add(R.drawable.sugar_cane);
        fruitImageIds.add(R.drawable.jamun);
        fruitImageIds.add(R.drawable.jujube);
        fruitImageIds.add(R.drawable.plum);
        fruitImageIds.add(R.drawable.gooseberry);
        fruitImageIds.add(R.drawable.cherry);
        fruitImageIds.add(R.drawable.lychee);
        fruitImageIds.add(R.drawable.strawberry);
        fruitImageIds.add(R.drawable.mulberry);
        fruitImageIds.add(R.drawable.raspberry);
        fruitImageIds.add(R.drawable.blackberry);
        fruitImageIds.add(R.drawable.blueberry);
        fruitImageIds.add(R.drawable.blackcurrant);
        fruitImageIds.add(R.drawable.kiwi);
        fruitImageIds.add(R.drawable.dragon_fruit);
        fruitImageIds.add(R.drawable.pumpkin);
        fruitImageIds.add(R.drawable.tamarind);
        fruitImageIds.add(R.drawable.camachile);
        fruitImageIds.add(R.drawable.jackfruit);
        fruitImageIds.add(R.drawable.peach);
        fruitImageIds.add(R.drawable.apricot);
        fruitImageIds.add(R.drawable.figs);
        fruitImageIds.add(R.drawable.avocado);
        fruitImageIds.add(R.drawable.rambutan);
        fruitImageIds.add(R.drawable.wood_apple);

        //vegetable
        vegetableImageIds.add(R.drawable.potato);
        vegetableImageIds.add(R.drawable.onion);
        vegetableImageIds.add(R.drawable.tomato);
        vegetableImageIds.add(R.drawable.cabbage);
        vegetableImageIds.add(R.drawable.cauliflower);
        vegetableImageIds.add(R.drawable.brinjal);
        vegetableImageIds.add(R.drawable.broccoli);
        vegetableImageIds.add(R.drawable.coriander);
        vegetableImageIds.add(R.drawable.green_chilli);
        vegetableImageIds.add(R.drawable.capsicum);
        vegetableImageIds.add(R.drawable.dill);
        vegetableImageIds.add(R.drawable.mint);
        vegetableImageIds.add(R.drawable.carrot);
        vegetableImageIds.add(R.drawable.radish);
        vegetableImageIds.add(R.drawable.cucumber);
        vegetableImageIds.add(R.drawable.garlic);
        vegetableImageIds.add(R.drawable.ginger);
        vegetableImageIds.add(R.drawable.beet);
        vegetableImageIds.add(R.drawable.sweet_potato);
        vegetableImageIds.add(R.drawable.lady_finger);
        vegetableImageIds.add(R.drawable.bitter_gourd);
        vegetableImageIds.add(R.drawable.teasel_gourd);
        vegetableImageIds.add(R.drawable.ivy_gourd);
        vegetableImageIds.add(R.drawable.pointed_gourd);
        vegetableImageIds.add(R.drawable.ridge_gourd);
        vegetableImageIds.add(R.drawable.sponge_gourd);
        vegetableImageIds.add(R.drawable.bottle_gourd);
        vegetableImageIds.add(R.drawable.apple_gourd);
        vegetableImageIds.add(R.drawable.corn);
        vegetableImageIds.add(R.drawable.cluster_beans);
        vegetableImageIds.add(R.drawable.green_beans);
        vegetableImageIds.add(R.drawable.broad_beans);
        vegetableImageIds.add(R.drawable.peas);
        vegetableImageIds.add(R.drawable.pigeon_peas);
        vegetableImageIds.add(R.drawable.fenugreek);
        vegetableImageIds.add(R.drawable.spinach);
        vegetableImageIds.add(R.drawable.amaranth);
        vegetableImageIds.add(R.drawable.colocasia_leaves);
        vegetableImageIds.add(R.drawable.colocasia_root);
        vegetableImageIds.add(R.drawable.curry_leaves);
        vegetableImageIds.add(R.drawable.spring_onion);
        vegetableImageIds.add(R.drawable.green_garlic);
        vegetableImageIds.add(R.drawable.elephant_foot_yam);
        vegetableImageIds.add(R.drawable.drumstick);
        vegetableImageIds.add(R.drawable.mushrooms);
        vegetableImageIds.add(R.drawable.turnip);
        vegetableImageIds.add(R.drawable.jicama);
        vegetableImageIds.add(R.drawable.cassava_root);
    }

    /**
     * Reads both fruit arrays on every call and builds one Fruit per entry of fruit_name.
     * fruit_name_speak and fruitImageIds must each hold at least as many entries as fruit_name, or
     * the loop throws IndexOutOfBoundsException. With 44 image IDs, a 45th name fails at index 44.
     * Speak names or images beyond the name count are ignored.
     */
    public ArrayList<Fruit> getFruits() {
        String[] fruitsName = context.getResources().getStringArray(R.array.fruit_name);
        String[] fruitsNameSpeak = context.getResources().getStringArray(R.array.fruit_name_speak);
        for (int i = 0; i < fruitsName.length; i++) {
            // Each index needs a new object; reusing one would leave every list slot pointing at
            // the last fruit.
            currentFruit = new Fruit();
            currentFruit.setImageId(fruitImageIds.get(i));
            currentFruit.setName(fruitsName[i]);
            currentFruit.setSpeakName(fruitsNameSpeak[i]);
            fruits.add(currentFruit);
        }
        // Returns the field itself, so callers share this list and can change it.
        return fruits;
    }

    /**
     * Uses the same pairing as getFruits, for vegetables: item i gets vegetableImageIds[i],
     * vegetable_name[i] and vegetable_name_speak[i]. With 48 image IDs, vegetable_name may hold at
     * most 48 entries, and the speak array must be at least as long as the name array.
     */
    public ArrayList<Vegetable> getVegetables() {
        String[] vegetablesName = context.getResources().getStringArray(R.array.vegetable_name);
        String[] vegetablesNameSpeak = context.getResources().getStringArray(R.array.vegetable_name_speak);
        for (int i = 0; i < vegetablesName.length; i++) {
            currentVegetable = new Vegetable();
            currentVegetable.setImageId(vegetableImageIds.get(i));
            currentVegetable.setName(vegetablesName[i]);
            currentVegetable.setSpeakName(vegetablesNameSpeak[i]);
            vegetables.add(currentVegetable);
        }
        return vegetables;
    }

}
