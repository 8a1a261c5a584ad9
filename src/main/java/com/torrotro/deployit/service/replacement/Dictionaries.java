/*
 * Selects which of a list of dictionaries apply to an application and a container, then merges
 * them. filterBy and withAdditionalEntries each return a new instance instead of changing this
 * one. consolidate keeps the applicable dictionaries in list order, and because the merge keeps
 * the first value seen for a key, that order sets precedence.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.plugin.api.udm.Application;
import com.torrotro.deployit.plugin.api.udm.Container;
import com.torrotro.deployit.plugin.api.udm.Dictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Dictionaries {
    private List<Dictionary> dictionaries = new ArrayList<>();

    private Application application;

    private Container container;

    private Dictionaries(List<Dictionary> dictionaries, Application application, Container container) {
        this.dictionaries = dictionaries;
        this.application = application;
        this.container = container;
    }

    public static Dictionaries of(List<Dictionary> dictionaries) {
        return new Dictionaries(dictionaries, null, null);
    }

    public Dictionaries filterBy(Application application) {
        // The new instance shares this same list; only the application changes.
        return new Dictionaries(dictionaries, application, container);
    }

    public Dictionaries filterBy(Container container) {
        return new Dictionaries(dictionaries, application, container);
    }

    public Dictionaries withAdditionalEntries(Map<String, String> dictionaryEntries) {
        Dictionary dictionary = inMemoryDictionary(dictionaryEntries);
        ArrayList<Dictionary> newDicts = new ArrayList<>();
        // The extra entries are prepended, so they win over any dictionary already in the list.
        newDicts.add(dictionary);
        newDicts.addAll(dictionaries);
        return new Dictionaries(newDicts, application, container);
    }

    private static Dictionary inMemoryDictionary(Map<String, String> dictionaryEntries) {
        Dictionary dictionary = new Dictionary();
        dictionary.getEntries().putAll(dictionaryEntries);
        return dictionary;
    }

    /**
     * Consolidate the dictionaries applicable to the application and container into one resolved dictionary.
     */
    public ConsolidatedDictionary consolidate() {
        List<Dictionary> filteredDictionaries = dictionaries.stream()
            .filter(input -> isApplicableTo(input, application, container)).collect(Collectors.toList());
       return ConsolidatedDictionary.create(filteredDictionaries);
    }

    private boolean isApplicableTo(Dictionary dict, Application app, Container container) {
        // An empty restriction list matches anything. Otherwise the value held here must be in the
        // list, and that value stays null until filterBy sets it, so an unfiltered instance passes
        // null to contains.
        boolean appMatches = dict.getRestrictToDistributions().isEmpty() || dict.getRestrictToDistributions().contains(app);
        boolean containerMatches = dict.getRestrictToContainers().isEmpty() || dict.getRestrictToContainers().contains(container);
        return appMatches && containerMatches;
    }

}
