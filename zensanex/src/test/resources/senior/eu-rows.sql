-- Test rows for the senior web indexation (database eu, schema src/main/resources/eu-schema.sql).
insert into referentiel_web values
 ('A1', '100', '/volcan', 'Volcan', '<titre_main>Volcan</titre_main>', 'VOLCAN', 'Volcan', 'VOLCAN', 'Un volcan est un relief.', 3),
 ('A2', '200', '/fjord', 'Fjord', '<titre_main>Fjord</titre_main>', 'FJORD', 'Fjord', 'FJORD', 'Vallée glaciaire envahie par la mer.', 0),
 ('A3', '201', '/norvege', 'Fjords de Norvège', '<titre_main>Fjords de Norvège</titre_main>', 'FJORDS DE NORVEGE', 'Fjords de Norvège', 'FJORDS DE NORVEGE', 'Les fjords de Norvège.', 0),
 ('E1', '300', '/seisme', 'Séisme', '<titre_main>Séisme</titre_main><titre_sub>Alpes</titre_sub>', 'SEISME', 'Séisme', 'SEISME', 'Un séisme secoue les Alpes.', 0),
 ('E2', '301', '/etna', 'Éruption', '<titre_main>Éruption</titre_main><titre_sub>Etna</titre_sub>', 'ERUPTION', 'Éruption', 'ERUPTION', 'L''Etna entre en éruption.', 0),
 ('C1', '400', '/chronologie', 'Chronologie', '<titre_main>Chronologie des fjords</titre_main>', 'CHRONOLOGIE', 'Chronologie', 'CHRONOLOGIE', 'Les faits de 1997.', 0);
insert into article_entry values ('A1', 'ARTICLE', 'Volcan', 'VOLCAN'), ('A2', 'ARTICLE', 'Fjord', 'FJORD'),
 ('A3', 'ARTICLE', 'Fjords de Norvège', 'FJORDS DE NORVEGE'), ('E1', 'EVENEMENT', 'Séisme', 'SEISME'),
 ('E2', 'EVENEMENT', 'Éruption', 'ERUPTION'), ('C1', 'CHRONOLOGIE_CONTEMPORAINE', 'Chronologie', 'CHRONOLOGIE');
insert into article_evenement_meta values
 ('E1', 'Alpes', '1997-03-03', '1997-03-05', 'France', 'Italie'),
 ('E2', 'Etna', '2001-07-01', '2001-07-20', 'Italie', '');
insert into article_xml values
 ('A1', '<article><pdv>Le volcan crache la lave.</pdv><corps><p>Un volcan est une montagne d''où sort le magma.</p></corps><src>Institut de physique du globe</src></article>'),
 ('A2', '<article><corps><p>Un fjord est une vallée glaciaire envahie par la mer.</p></corps></article>'),
 ('A3', '<article><corps><p>Les fjords de Norvège sont profonds.</p></corps></article>'),
 ('E1', '<article><corps><p>Un séisme secoue les Alpes.</p></corps></article>'),
 ('E2', '<article><corps><p>L''Etna, volcan de Sicile, entre en éruption.</p></corps></article>'),
 ('C1', '<article><corps><p>Les faits de 1997.</p></corps></article>');
insert into authors values ('AU1', 'Jean', 'Dupont', 'Volcanologue'), ('AU2', 'Haroun', 'Tazieff', 'Géologue');
insert into article_authors values ('A1', 'AU1');
insert into index_entry values ('100', 1, 'VOLCAN', 'n', 'Volcans'), ('200', 1, 'FJORD', 'n', 'Fjords'),
 ('201', 1, 'FJORD NORVEGIEN', 'n', 'Fjord norvégien'), ('300', 1, 'ITALIE', 'n', 'Italie'),
 ('400', 1, 'CHRONOLOGIE', 'n', '<IT>chronologie contemporaine'), ('900', 8, 'RENVOI', 'n', 'Renvoi');
insert into index_entry_article values ('100', 'A1', '2'), ('200', 'A2', '2'), ('300', 'E1', '3'), ('100', 'E2', '3');
insert into index_ref_article values ('201', 'A1', 'Le fjord', 'Fjords'), ('201', 'A2', 'Le fjord', 'Fjords'), ('100', 'A3', 'Un volcan', 'Volcans');
insert into copyright values ('CP1', 'Agence Photo');
insert into media values
 ('M1', 'Volcan Etna', 'Coulée de lave sur l''Etna.', 'CP1', 'PHOTO', 'Photographie', 'VOLCAN ETNA', 'La lave.'),
 ('M2', 'Carte des volcans', 'Carte des volcans d''Europe.', 'CP1', 'CARTE', 'Carte', 'CARTE DES VOLCANS', 'Les volcans.'),
 ('AS1', 'Volcans du monde', '', 'CP1', 'ASSEMBLAGE_LEGENDES_MULTIPLES', 'Photographie', 'VOLCANS DU MONDE', 'Un assemblage.'),
 ('FP1', 'Formule', '', 'CP1', 'PHOTO', '', 'FORMULE', '');
insert into media_napps values ('M1', '100', '2');
insert into article_media values ('A1', 'M1'), ('A1', 'M2'), ('A1', 'AS1'), ('A1', 'FP1');
insert into assemblage values ('AS1', 'M1'), ('AS1', 'M2');
insert into category_hierarchy values ('12', '5'), ('5', '0');
insert into category_article values ('A1', '12');
insert into category_media values ('M1', '12');
