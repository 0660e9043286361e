-- Test rows of the intranet schema; the test puts its article folder in front of refer.fichier.
INSERT INTO appels VALUES ('1001', 'Chevaux', 'CHEVAUX', 1), ('1002', 'Troie <IT>ville antique</>', 'TROIE', 2), ('1003', 'Exclu', 'EXCLU', 8);
INSERT INTO refer VALUES ('MI100', 'Le cheval de <IT>Troie</>', 'CHEVAL DE TROIE', 'MI100.xml', 'ACTUEL', 'CLASSE', 1200),
	('CI200', 'Cinéma muet', 'CINEMA MUET', 'CI200.sgm', 'ACTUEL', 'A_CLASSER', 800),
	('NT500', 'Troie', 'TROIE 2', 'NT500.xml', 'ACTUEL', 'CLASSE', 5), ('NT501', 'Troie, la', 'TROIE 1', 'NT500.xml', 'ACTUEL', 'CLASSE', 5);
INSERT INTO editeur VALUES ('MI100', 'Gallimard'), ('CI200', 'Larousse');
INSERT INTO ouvrage VALUES ('MI100', 'CD3'), ('MI100', 'CD12'), ('MI100', 'WEB'), ('CI200', 'preweb');
INSERT INTO auteur VALUES ('AU01', 'Dupont', 'Jean', 'historien', 'CD3');
INSERT INTO aut_ref VALUES ('MI100', 'AU01');
INSERT INTO racine_classif VALUES ('MI100', 4774);
INSERT INTO app_ref VALUES ('MI100', '1001', '2'), ('MI100', '1002', '3'), ('CI200', '1001', '5');
INSERT INTO media VALUES ('M200', 'SENIOR', 'Cheval au galop', 'Un cheval arabe', 'AFP', 'PHOTO', 'O', 'O'),
	('ASM1', 'SENIOR', 'Assemblage de chevaux', 'Planche', 'AFP', 'ASSEMBLAGE', 'O', 'N'),
	('CMP1', 'SENIOR', 'Sabot', 'Un sabot', 'AFP', 'PHOTO', 'N', 'N');
INSERT INTO med_app VALUES ('M200', '1001');
INSERT INTO med_ref VALUES ('M200', 'MI100'), ('ASM1', 'INI');
INSERT INTO categoriesmedia VALUES ('4774', 'M200');
INSERT INTO assemblage VALUES ('ASM1', 'CMP1');
INSERT INTO extensions VALUES ('PHOTO', 'jpg jpeg');
INSERT INTO articles_medias VALUES ('J300', 'M200');
INSERT INTO documents VALUES (1, 'Le magma', 'Roche fondue.', 'Le magma remonte du volcan.');
INSERT INTO entrees_index VALUES (10, 'Volcan', 'E', 'VOLCAN'), (11, 'Séisme', 'E', 'SEISME'), (12, 'Autre', 'X', 'AUTRE');
INSERT INTO balises VALUES ('J300', 10), ('J301', 10);
INSERT INTO basis.commandes VALUES (1, 'J300', 'Les volcans'), (2, NULL, 'Sans référence');
INSERT INTO basis.commandesmedias VALUES ('JM1', 'Volcan en éruption', 'Lave', 1, 'NASA'), ('JM2', 'Invalide', 'Lave', 0, 'NASA'),
	('JM3', 'Lave', 'Coulée du volcan', 1, 'NASA');
