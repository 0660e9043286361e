-- Rows of the harness test (JuniorWebHarnessTest) for the shipped junior schema: the words of the harness's queries.
INSERT INTO articles (article_id, num_ref, cle_class, titre, titreurl, slug) VALUES
(1, 'J1', 'ASTHME', 'Asthme', 'asthme', 'Une maladie.'),
(2, 'J2', 'LAUREL ET HARDY', 'Laurel et Hardy', 'laurel-et-hardy', 'Un duo.'),
(3, 'J3', 'LAUREL', 'Laurel', 'laurel', 'Un acteur.'),
(4, 'J4', 'HARDY', 'Hardy', 'hardy', 'Un acteur.'),
(5, 'J5', 'SOUS-MARIN', 'Sous-marin', 'sous-marin', 'Un navire.'),
(6, 'J6', 'PSYCHOLOGIE', 'Psychologie', 'psychologie', 'Une science.');
INSERT INTO entrees_index VALUES
(10, 2, 'Laurel et Hardy', 'E', 'LAUREL ET HARDY'), (11, NULL, 'Jazz', 'E', 'JAZZ'), (12, NULL, 'Rock', 'E', 'ROCK'),
(13, NULL, 'Désert', 'E', 'DESERT'), (14, NULL, 'Cinéma', 'E', 'CINEMA'), (15, 6, 'Psychologie', 'E', 'PSYCHOLOGIE');
INSERT INTO balises VALUES (3, 10, 'O'), (4, 10, 'O'), (6, 15, 'N');
